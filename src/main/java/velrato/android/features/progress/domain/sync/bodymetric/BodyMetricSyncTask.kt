/*
 * Synchronizes body metric records between the local store and the server as a SyncTask
 * specialization. A remote pass downloads metrics when the user is unrestricted and
 * progress-tracker or habits sync is permitted, pushes a pending profile height, then signals
 * completion on the sync bus. Local deletions, new rows and edited rows go out in batches through
 * the batch interactor, whose callbacks update or remove local rows through the data mapper. The
 * single-object send methods handle one row at a time and act only on a 2xx reply.
 */
package velrato.android.features.progress.domain.sync.bodymetric

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.extensions.mapResponseBody
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricBatchInteractor
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.logging.Logger
import javax.inject.Inject
import retrofit2.Response

/**
 * Dependencies are field-injected lateinit properties, so calling any method before injection
 * throws UninitializedPropertyAccessException.
 */
class BodyMetricSyncTask @Inject constructor() : SyncTask<BodyMetric>() {

    @Inject
    lateinit var bodyMetricSyncInteractor: BodyMetricSyncInteractor

    @Inject
    lateinit var bodyMetricBatchInteractor: BodyMetricBatchInteractor

    @Inject
    lateinit var downloadBodyMetric: DownloadBodyMetric

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject
    lateinit var bodyMetricMapper: BodyMetricMapper

    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var bodyMetricRequester: BodyMetricRequester

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    override val remoteSyncEnabled = true

    override fun getSyncInteractor(): SyncableObjectInteractor<BodyMetric> = bodyMetricSyncInteractor

    override suspend fun getRemoteChanges(lastSyncTimestamp: Int) {
        // Only the download is gated by restriction and permissions; the height push and the
        // finished signal below still run.
        if (!userDetails.isRestricted()) {
            if (syncPermissionInteractor.isProgressTrackerSyncAllowed() || syncPermissionInteractor.isHabitsSyncAllowed()) {
                downloadBodyMetric.download()
            }
        }

        // The flag stays true until a height push is accepted, so every remote pass retries it
        // until then.
        if (VelratoAppBase.prefs.getBoolean("profile.need_to_push_height")) {
            val user = userMapper.getCurrentUser()
            putUserHeightAsBodyMetric(user)
        }

        // Reached only if the download returns normally; the height push cannot block it because
        // it swallows its own failures.
        SyncBus.sendSyncFinished(syncBus, CommonSyncTimestampTracker.Options.BODYMETRIC)
    }

    override suspend fun sendDeleted() {
        val deletedBodyMetric = bodyMetricSyncInteractor.getDeletedSyncables()
        // Both callbacks remove the local row, so a deleted metric leaves the local store on
        // success and on retry alike.
        bodyMetricBatchInteractor.deleteAsBatch(deletedBodyMetric,
            onDeletionComplete = { bodyMetric -> bodyMetricDataMapper.deleteByLocalId(bodyMetric) },
            onHandleRetry = { bodyMetric -> bodyMetricDataMapper.deleteByLocalId(bodyMetric) }
        )
    }

    override suspend fun sendUnsynced() {
        val unsyncedBodyMetric = bodyMetricSyncInteractor.getPendingSyncables()
        // Success stores the server-issued remote id on the row; a row that fails stays pending
        // so the next sync sends it again.
        bodyMetricBatchInteractor.putAsBatch(unsyncedBodyMetric,
            onCreationComplete = { bodyMetric, remoteId -> bodyMetricDataMapper.setRemoteId(bodyMetric, remoteId) },
            onHandleRetry = { _ -> }
        )
    }

    override suspend fun sendUpdated() {
        val updatedBodyMetric = bodyMetricSyncInteractor.findUpdated()
        // Success only marks the row clean and ignores the returned id; on retry the local row is
        // deleted, unlike new rows, which stay pending.
        bodyMetricBatchInteractor.putAsBatch(updatedBodyMetric,
            onCreationComplete = { bodyMetric, remoteId -> bodyMetricDataMapper.markClean(bodyMetric) },
            onHandleRetry = { bodyMetric -> bodyMetricDataMapper.deleteByLocalId(bodyMetric) }
        )
    }

    override suspend fun sendRequestForUnsyncedObject(syncableObject: BodyMetric) {
        val response = bodyMetricRequester.put(syncableObject)
        if (response.isSyncSuccess) {
            // A 2xx reply that yields no id removes the row locally instead of leaving it pending;
            // otherwise the row is linked to the server id.
            val remoteId = response.mapResponseBody { it.result.id }
            if (remoteId == null) {
                bodyMetricDataMapper.deleteByLocalId(syncableObject)
            } else {
                bodyMetricDataMapper.setRemoteId(syncableObject, remoteId)
            }
        }
    }

    override suspend fun sendRequestForDeletedObject(syncableObject: BodyMetric) {
        val apiClient = bodyMetricRequester.apiClient
        // The non-null assertion throws for a row that never received a remote id, so only
        // uploaded rows may be passed; a non-2xx reply keeps the row for a later attempt.
        val response = apiClient.delete(
            syncableObject.remoteId!!,
            UserDetails.getClubId()
        )
        if (response.isSyncSuccess) {
            bodyMetricDataMapper.deleteByLocalId(syncableObject)
        }
    }

    // Pushes the profile height as a body metric; the pending flag is cleared once the server accepts it.
    suspend fun putUserHeightAsBodyMetric(user: User) {
        // The metric takes the profile's last-modified time as its timestamp and the unit's
        // initial as its unit.
        val timestamp = user.lastModified
        val userHeight = user.height.value.toFloat()
        val units = user.height.unit.initial
        val heightBodyMetric = BodyMetric(user.userId, "height", userHeight, timestamp, units, true)
        try {
            val response = bodyMetricRequester.put(heightBodyMetric)
            // Any non-2xx reply or exception leaves the flag set, so the next remote pass pushes
            // the height again.
            if (response.raw().isSuccessful) {
                VelratoAppBase.prefs.putBoolean("profile.need_to_push_height", false)
            }
        } catch (throwable: Throwable) {
            // Any failure is logged and swallowed here, so the caller continues to the
            // sync-finished signal.
            Logger.log(throwable)
        }
    }
}

/** A sync request counts as done when the server answered it with a 2xx status. */
private val Response<*>.isSyncSuccess: Boolean
    get() = isSuccessful
