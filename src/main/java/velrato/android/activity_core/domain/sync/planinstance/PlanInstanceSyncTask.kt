package velrato.android.activity_core.domain.sync.planinstance

import rx.Single
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Brings the plan instances in step with the server: the deletions, new instances and changes made
 * here go first, one step after the other, then (where the user's club lets the app sync) the
 * server's changes come down.
 */
class PlanInstanceSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var sendUnsyncedPlanInstances: SendUnsyncedPlanInstances
    @Inject lateinit var sendDeletedPlanInstances: SendDeletedPlanInstances
    @Inject lateinit var sendUpdatedPlanInstances: SendUpdatedPlanInstances
    @Inject lateinit var downloadPlanInstances: DownloadPlanInstances
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    fun createSyncPlanInstances(force: Boolean): Single<Number> {
        Logger.log("Run plan instance sync task")
        // The permission is read when the single is built, not when it runs. Without it the
        // download step yields 0, but local changes are still sent.
        val download: Single<Number> = if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
            // map { it } widens the Long result to Number.
            Single.create(downloadPlanInstances).map { it }
        } else {
            Single.just(0)
        }
        // The download starts only after all three sends succeed; a failed send ends the sync
        // without downloading.
        return sendLocalChanges().flatMap { download }
    }

    override fun sync(force: Boolean): Single<Number> = createSyncPlanInstances(force)

    /**
     * concat runs deletions, then new instances, then updates, one after the other. The result is
     * the number of steps that succeeded, 3 on success, not the number of instances sent.
     */
    override fun sendLocalChanges(): Single<Number> =
        Single.concat(Single.create(sendDeletedPlanInstances), Single.create(sendUnsyncedPlanInstances), Single.create(sendUpdatedPlanInstances))
            .toList().toSingle().map { it.size }
}
