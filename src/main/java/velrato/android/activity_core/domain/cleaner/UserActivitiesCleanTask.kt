/*
 * Cleanup task that clears every row of the activity table through ActivityDataMapper.deleteAll
 * when clean() runs.
 */
package velrato.android.activity_core.domain.cleaner

import javax.inject.Inject
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.domain.cleaner.task.CleanTask

/**
 * Deletes the user's activities.
 */
class UserActivitiesCleanTask @Inject constructor() : CleanTask {

    /**
     * The mapper is filled by field injection after construction, and reading it earlier throws.
     */
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    override suspend fun clean() {
        activityDataMapper.deleteAll()
    }
}
