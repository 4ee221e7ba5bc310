/*
 * A clean task that empties the achievement_definition table.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import javax.inject.Inject

/**
 * Deletes the stored achievement definitions.
 */
class AchievementDefinitionCleanTask @Inject constructor() : CleanTask {

    @Inject lateinit var achievementDefinitionDataMapper: AchievementDefinitionDataMapper

    /**
     * Ignores the deleted row count that deleteAll returns.
     */
    override suspend fun clean() {
        achievementDefinitionDataMapper.deleteAll()
    }
}
