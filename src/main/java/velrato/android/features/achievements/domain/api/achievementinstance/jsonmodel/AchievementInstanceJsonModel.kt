package velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * An earned achievement as the platform sends it; the time is in seconds.
 */
data class AchievementInstanceJsonModel(
    val id: Long,
    @Json(name = "achievement_id") val achievementId: Long,
    @Json(name = "user_id") val userId: Long = 0,
    val timestamp: Long = 0,
    val seen: Boolean = false
) : JsonModel
