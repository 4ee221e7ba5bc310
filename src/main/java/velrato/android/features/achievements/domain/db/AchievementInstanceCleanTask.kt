/*
 * A clean task that empties the achievement_instance table.
 */
package velrato.android.features.achievements.domain.db

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import javax.inject.Inject

/**
 * Deletes the user's stored achievements.
 */
class AchievementInstanceCleanTask @Inject constructor() : CleanTask {

    @Inject lateinit var achievementInstanceDataMapper: AchievementInstanceDataMapper

    /**
     * Ignores the deleted row count that deleteAll returns.
     */
    override suspend fun clean() {
        achievementInstanceDataMapper.deleteAll()
    }
}
