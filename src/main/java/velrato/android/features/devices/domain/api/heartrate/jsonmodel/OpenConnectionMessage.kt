package velrato.android.features.devices.domain.api.heartrate.jsonmodel

import com.squareup.moshi.Json

/**
 * The first message of a heart-rate session on the club's Fitzone screen: who is training, since
 * when (seconds), their heart-rate figures so far, and the place (workout or class) they train in.
 */
data class OpenConnectionMessage(
    val action: String = "open_connection",
    @Json(name = "avg_hr") val avgHr: Int,
    @Json(name = "hr_calories") val hrCalories: Int?,
    @Json(name = "max_hr") val maxHr: Int,
    @Json(name = "avatar_url") val avatarUrl: String?,
    val name: String,
    val timestamp: Int,
    @Json(name = "position_id") val positionId: String?,
    @Json(name = "position_name") val positionName: String?,
)
