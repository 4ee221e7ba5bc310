package velrato.android.features.achievements.domain.model.achievement

import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance

/**
 * An achievement as the profile shows it: its definition and, once the user has earned it, the
 * earned instance.
 */
data class Achievement(val definition: AchievementDefinition, val instance: AchievementInstance?) {

    /** Earned and not looked at yet. */
    fun isUnseen(): Boolean = instance != null && !instance.seen
}
