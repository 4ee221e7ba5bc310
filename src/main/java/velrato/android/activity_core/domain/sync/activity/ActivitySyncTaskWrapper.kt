package velrato.android.activity_core.domain.sync.activity

import kotlinx.coroutines.runBlocking
import javax.inject.Inject

/**
 * Runs the activity sync for the Rx sync pipeline (ActivitySyncSubscriber), blocking the
 * subscribing thread until it is done.
 */
class ActivitySyncTaskWrapper @Inject constructor() {

    @Inject lateinit var activitySyncTask: ActivitySyncTask

    /**
     * This holds the calling thread until the sync ends, and an exception from it is rethrown
     * here.
     */
    fun executeSync() = runBlocking { activitySyncTask.sync() }

    fun sendLocalChanges() = runBlocking { activitySyncTask.sendLocalChanges() }
}
