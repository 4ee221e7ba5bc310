package velrato.android.common.domain.api.socialupdate.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A post of the community stream: its text and when it was posted (seconds).
 */
data class SocialUpdateJsonModel(val id: Long = 0, val text: String? = null, val timestamp: Long = 0) : JsonModel
