/*
 * A clean task that empties the stored club goals through the data mapper.
 */
package velrato.android.common.domain.cleaner.task.club

import javax.inject.Inject
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper

/**
 * Deletes the goals of the user's clubs.
 */
class ClubGoalsCleanTask @Inject constructor() : CleanTask {

    /**
     * Must be injected before clean runs.
     */
    @Inject
    lateinit var clubGoalDataMapper: ClubGoalDataMapper

    override suspend fun clean() {
        // The count of deleted rows is dropped.
        clubGoalDataMapper.deleteAll()
    }
}
