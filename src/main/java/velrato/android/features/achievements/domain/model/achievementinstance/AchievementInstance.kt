package velrato.android.features.achievements.domain.model.achievementinstance

import velrato.android.common.data.unit.Timestamp

/**
 * An achievement the user has earned: which definition, when, and whether the user has seen it.
 */
data class AchievementInstance(val id: Long, val achievementId: Long, val userId: Long, val achieved: Timestamp, val seen: Boolean)
