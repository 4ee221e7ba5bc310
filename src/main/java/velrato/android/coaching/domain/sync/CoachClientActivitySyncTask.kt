/*
 * Syncs one coach client's activities from the server into local storage. getRemoteChanges reads
 * the stored ACTIVITY sync timestamp for the client's memberId. When that timestamp is zero,
 * resetPlannedActivities deletes the user's planned activities and inserts every non-deleted
 * downloaded one. Otherwise, if fitness club sync is allowed, downloadActivities fetches the
 * changes, removes the deleted ones by remote id and inserts or updates the rest. coachClient must
 * be set before any sync call, and it is copied onto the requester before each fetch.
 */
package velrato.android.coaching.domain.sync

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.DeleteActivitiesByRemoteId
import velrato.android.activity_core.domain.db.activity.operation.DeleteAllPlannedActivities
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByRemoteId
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.sync.activity.ActivitySyncInteractor
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker.Options
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Downloads and syncs the activities of a coach client.
 */
class CoachClientActivitySyncTask @Inject constructor() : SyncTask<Activity>(), CoachClientSyncTask {

    /**
     * These fields are injected after construction, so reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var activitySyncInteractor: ActivitySyncInteractor
    @Inject
    internal lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject
    internal lateinit var coachClientActivityRequester: CoachClientActivityRequester
    @Inject
    internal lateinit var activityDataMapper: ActivityDataMapper
    @Inject
    internal lateinit var activityRepository: ActivityRepository

    /**
     * Must be assigned before getRemoteChanges or updateSyncTimestamp run, and its memberId must
     * be non-null, because both use !! on it.
     */
    lateinit var coachClient: CoachClient

    override suspend fun getRemoteChanges(timestamp: Int) {
        try {
            // A stored value of 0 millis is taken as "never synced for this member".
            if (CoachClientSyncTimestampTracker.getLastSyncTimestamp(Options.ACTIVITY, coachClient.memberId!!).getMillis() == 0.toLong()) {

                // Never synced before: reset and download all planned activities
                resetPlannedActivities()
            } else {

                // Download and sync activities
                if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
                    downloadActivities()
                }
            }
        } catch (e: Throwable) {
            // Every failure is logged and swallowed here, including a null memberId or remoteId,
            // so getRemoteChanges never throws to its caller.
            Logger.log(e)
        }
    }

    override suspend fun prepareSync() {
        // Nothing to prepare.
    }

    override fun getSyncInteractor(): SyncableObjectInteractor<Activity> {
        return activitySyncInteractor
    }

    override fun isCoachClientSyncEnabled(): Boolean {
        return true
    }

    override suspend fun onSyncFinished() {
        // Nothing to do when the sync finishes.
    }

    override suspend fun onSyncFailed() {
        // No failure logic.
    }

    public override fun updateSyncTimestamp(timestamp: Long) {
        // Stored under the ACTIVITY option and keyed by memberId, the same key getRemoteChanges
        // reads back.
        CoachClientSyncTimestampTracker.setLastSyncTimestamp(Options.ACTIVITY, coachClient.memberId!!, Timestamp.Factory.fromMillis(timestamp))
    }

    /**
     * Download the coach client's activities and store them locally.
     */
    private suspend fun downloadActivities() {
        // The time is captured before the fetch, so changes made while the request runs fall after
        // the stored timestamp.
        val now = Timestamp.Factory.now().getMillis()
        coachClientActivityRequester.coachClient = coachClient
        val activities = coachClientActivityRequester.fetchActivities()
        // The timestamp is saved before the local writes below run.
        updateSyncTimestamp(now)
        insertOrDeleteActivities(activities)
    }

    /**
     * Insert or delete activities into local data storage.
     */
    private suspend fun insertOrDeleteActivities(activities: List<Activity>) {
        // An empty response leaves local storage untouched.
        if (activities.isEmpty()) return

        val activitiesToBeDeleted = ArrayList<Activity>()
        val activitiesToBeInserted = ArrayList<Activity>()
        for (activity in activities) {
            // For example, with a deleted A and a live B, A is removed by remote id and B is
            // passed to insertOrUpdateIfNewer.
            if (activity.deleted) {
                activitiesToBeDeleted.add(activity)
            } else {
                activitiesToBeInserted.add(activity)
            }
        }

        DeleteActivitiesByRemoteId(activitiesToBeDeleted).execute()
        insertOrUpdateIfNewer(activitiesToBeInserted)
    }

    /**
     * Runs on the first sync. Planned activities are deleted by userId, while the timestamp is
     * keyed by memberId.
     */
    suspend fun resetPlannedActivities() {

        // Delete all planned activities up front.
        DeleteAllPlannedActivities(coachClient.userId).execute()

        // Download the activities of the coach client.
        val now = Timestamp.Factory.now().getMillis()
        coachClientActivityRequester.coachClient = coachClient
        // The same fetch path as downloadActivities, but deleted entries are filtered out instead
        // of being applied as deletions.
        val activities = coachClientActivityRequester.fetchActivities()
        updateSyncTimestamp(now)

        // Insert activities, skipping any activities marked as deleted.
        InsertActivities(activities.filter { !it.deleted }).execute()
    }

    suspend fun insertOrUpdateIfNewer(activities: List<Activity>) {

        for (activity in activities) {

            // Check if an activity already exists.
            val storedActivity = activityRepository.findByRemoteId(activity.remoteId!!)
            // Ties count as newer. With a stored modified of 1000, a downloaded 1000 overwrites it
            // and a downloaded 900 is skipped. A null remoteId throws before this line.
            val isNewer = storedActivity == null || activity.modified.getMillis() >= storedActivity.modified.getMillis()

            // Do nothing if the stored activity is newer than the downloaded one.
            if (!isNewer) {
                continue
            }

            if (storedActivity == null) {

                // Activity does not exist. Just insert it.
                activityDataMapper.saveActivity(activity)
            } else {

                // Preserve current clubId and update activity.
                activity.clubId = storedActivity.clubId
                // Content values are built after clubId is copied, so the update keeps the locally
                // stored club.
                val activityCV = activityDataMapper.activityMapper.toContentValues(activity)
                UpdateActivitiesByRemoteId(activity, activityCV).execute()
            }
        }
    }
}
