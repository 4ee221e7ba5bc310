package velrato.android.common.domain.api.socialupdate.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A post of the community stream: its text, when it was posted (seconds) and the file names of its
 * uploaded pictures.
 */
data class SocialUpdateJsonModel(val id: Long = 0, val text: String? = null, val timestamp: Long = 0, val images: List<String>? = null) : JsonModel
