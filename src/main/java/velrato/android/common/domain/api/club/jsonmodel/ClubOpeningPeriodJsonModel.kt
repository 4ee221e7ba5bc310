package velrato.android.common.domain.api.club.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * One period of the week in which a club is open: the day (1 is Monday) and the hours, "HH:mm".
 */
data class ClubOpeningPeriodJsonModel(
    val day: Int,
    @Json(name = "open_time") val openTime: String?,
    @Json(name = "close_time") val closeTime: String?
) : JsonModel
