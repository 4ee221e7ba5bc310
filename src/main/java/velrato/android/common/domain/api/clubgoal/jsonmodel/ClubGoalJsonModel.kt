package velrato.android.common.domain.api.clubgoal.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A training goal of the user's club as the server sends it.
 */
data class ClubGoalJsonModel(
    val id: Long,
    @Json(name = "technical_name") val technicalName: String,
    val enabled: Boolean = true,
    val name: String = "",
    val order: Long = 0
) : JsonModel
