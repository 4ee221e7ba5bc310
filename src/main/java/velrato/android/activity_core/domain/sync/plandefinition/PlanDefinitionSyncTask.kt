/*
 * Runs one plan definition sync as an Rx Single that starts several download and send tasks side
 * by side and succeeds once all of them have. If the club allows sync, there are three branches:
 * the platform download, the club subscribed content download, and a chain that sends the user's
 * plans, then downloads the club's plans and then the user's own. Otherwise only the send runs.
 * The platform and user downloads run at most once a week unless the sync is forced.
 */
package velrato.android.activity_core.domain.sync.plandefinition

import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubSubscribedContentPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadPlatformPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options.PLAN_DEFINITION
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class PlanDefinitionSyncTask @Inject constructor(): SyncTask() {
    @Inject lateinit var downloadPlatformPlanDefinitions: DownloadPlatformPlanDefinitions
    @Inject lateinit var downloadAllUserPlanDefinitions: DownloadAllUserPlanDefinitions
    @Inject lateinit var downloadClubPlanDefinitions: DownloadClubPlanDefinitions
    @Inject lateinit var sendAllUserPlanDefinitions: SendAllUserPlanDefinitions
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor
    @Inject lateinit var downloadClubSubscribedContentPlanDefinitions: DownloadClubSubscribedContentPlanDefinitions

    /**
     * Nothing runs until the Single is subscribed, and each subscription runs the whole sync
     * again.
     */
    fun createSyncPlanDefinitions(forceSync: Boolean): Single<Number> {
        return Single.create(SyncPlanDefinitions(forceSync))
    }

    /**
     * isWeeklyRestricted treats 0 as never synced. Otherwise, when the sync is not forced, a last
     * sync fewer than 7 days ago as counted by daysBetween blocks the download: 3 days gives true,
     * 7 gives false.
     */
    inner class SyncPlanDefinitions(val forceSync: Boolean) : Single.OnSubscribe<Number> {

        // A previous sync less than seven days ago is skipped, unless the sync is forced
        fun isWeeklyRestricted(timestamp: Long) = !forceSync &&
                timestamp != 0L && Timestamp.fromMillis(timestamp).daysBetween(Timestamp.now()) < 7

        override fun call(subscriber: SingleSubscriber<in Number>) {
            Logger.log("Run plan definition sync task")

            val tasksToRun: ArrayList<Single<*>> = arrayListOf()

            if (syncPermissionInteractor.isFitnessClubSyncAllowed()) {
                // Both times are read once, before any task starts, so the user download later in
                // the chain is judged by the time stored at the start.
                val platformTimestamp = CommonSyncTimestampTracker.getLastSyncTimestamp(PLAN_DEFINITION)
                val mineTimestamp = CommonSyncTimestampTracker.getLastSyncTimestamp(PLAN_DEFINITION_MINE)

                if (!isWeeklyRestricted(platformTimestamp.getMillis())) {
                    tasksToRun.add(Single.create(downloadPlatformPlanDefinitions))
                } else {
                    Logger.log("Skipping platform plan def sync for weekly restriction")
                }

                // Set on the injected instance before it is wrapped, so its run sees this sync's
                // flag.
                downloadClubSubscribedContentPlanDefinitions.forceSync = forceSync
                tasksToRun.add(Single.create(downloadClubSubscribedContentPlanDefinitions))

                // flatMap starts each step only after the one before has succeeded, so the
                // downloads run only once the user's plans have been sent, and an error ends the
                // chain.
                tasksToRun.add(Single.create(sendAllUserPlanDefinitions)
                        .flatMap { Single.create(downloadClubPlanDefinitions) }
                        .flatMap {
                            if (isWeeklyRestricted(mineTimestamp.getMillis())) {
                                Logger.log("Skipping mine plan def sync for weekly restriction")
                                // Emitting 0L keeps the chain a success, so zip can still
                                // complete.
                                Single.just(0L)
                            } else {
                                Single.create(downloadAllUserPlanDefinitions)
                            }
                        })
            } else {
                // Without club sync, only the user's plans are sent and nothing is downloaded.
                tasksToRun.add(Single.create(sendAllUserPlanDefinitions))
            }

            // The list always holds at least one task. zip subscribes to all of them and passes
            // their results on as the array it receives, and the first error goes to OnSyncError.
            Single.zip(tasksToRun) { it }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            OnSuccessLogTime<Any>(subscriber, "plan definition sync task finished"),
                            OnSyncError(subscriber)
                    )
        }
    }
}
