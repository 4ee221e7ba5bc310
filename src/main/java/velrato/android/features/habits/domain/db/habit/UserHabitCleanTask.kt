package velrato.android.features.habits.domain.db.habit

import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the user's habits and forgets when they were downloaded, so the next user's come whole.
 */
class UserHabitCleanTask @Inject constructor() : CleanTask {

    @Inject lateinit var habitDataMapper: HabitDataMapper
    @Inject lateinit var habitSyncInteractor: HabitSyncInteractor

    override suspend fun clean() {
        habitDataMapper.deleteAll()
        // Writing 0 forgets the previous user's download time, so the next user's habits come
        // whole.
        habitSyncInteractor.updateSyncTimestamp(0, null)
    }
}
