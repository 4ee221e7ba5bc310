package velrato.android.common.domain.api.club.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A service a club offers (a sauna, child care...), by its name and, when given, its icon.
 */
data class ClubServiceJsonModel(
    val name: String,
    val icon: String? = null
) : JsonModel
