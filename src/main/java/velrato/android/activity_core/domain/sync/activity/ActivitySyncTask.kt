/*
 * Hooks the activity sync into SyncTask. Each send step takes one list from ActivitySyncInteractor
 * and hands it to ActivityBatchInteractor, and the remote step runs DownloadActivities. The batch
 * calls throw on a refused request, so a failed step stops the steps after it.
 */
package velrato.android.activity_core.domain.sync.activity

import rx.Single
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.extensions.await
import javax.inject.Inject

/**
 * Brings the user's activities in step with the server: the deletions, new activities and changes
 * made here go first, then (where the club lets the app sync) the server's changes come down
 * (DownloadActivities), which keeps the download's time.
 */
class ActivitySyncTask @Inject constructor() : SyncTask<Activity>() {

    @Inject lateinit var activitySyncInteractor: ActivitySyncInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject lateinit var activityRequester: ActivityRequester
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityBatchInteractor: ActivityBatchInteractor
    @Inject lateinit var habitStreakUpdateDataMapper: HabitStreakUpdateDataMapper

    /**
     * SyncTask uses this interactor for the stored sync time and for the lists to send.
     */
    override fun getSyncInteractor(): SyncableObjectInteractor<Activity> = activitySyncInteractor

    override suspend fun sendDeleted() {
        // Deletes the server's copies, then removes the local rows of those the server confirmed
        // and of those it never had.
        activityBatchInteractor.delete(activitySyncInteractor.getDeletedSyncables())
    }

    override suspend fun sendUnsynced() {
        // New activities get their server id written back and their dirty flag cleared.
        activityBatchInteractor.send(activitySyncInteractor.getPendingSyncables())
    }

    override suspend fun sendUpdated() {
        activityBatchInteractor.send(activitySyncInteractor.findUpdated())
    }

    /** Sends the changes made here only. */
    suspend fun sendLocalChanges() {
        // The order is fixed: deletions, then new activities, then changed ones. A throw in one
        // step skips the rest.
        sendDeleted()
        sendUnsynced()
        sendUpdated()
    }

    /**
     * lastSyncTimestamp is not used here. When the club does not allow sync, no download happens.
     */
    override suspend fun getRemoteChanges(lastSyncTimestamp: Int) {
        if (!syncPermissionInteractor.isFitnessClubSyncAllowed()) return
        // A new download object is made on each call and given its requester and mapper before the
        // Single is subscribed. await suspends until the download finishes.
        Single.create(DownloadActivities().also {
            it.activityRequester = activityRequester
            it.activityDataMapper = activityDataMapper
        }).await()
    }
}
