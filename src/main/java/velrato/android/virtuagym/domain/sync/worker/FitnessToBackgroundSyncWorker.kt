/*
 * Runs the sync work for the app going to the background. The Rx part zips the plan-and-activities
 * upload with device registration, and the coroutine part runs the body metric and
 * training-session fitpoint syncs in parallel. When the run finishes, a shared action stamps the
 * sync times. A ten-second throttle, read from the same timestamp that action writes, gates each
 * run.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import kotlinx.coroutines.coroutineScope
import rx.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FitnessToBackgroundSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject internal lateinit var sendPlanAndActivitiesSyncTask: SendPlanAndActivitiesSyncTask
    @Inject internal lateinit var bodyMetricSyncTask: BodyMetricSyncTask
    @Inject internal lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject internal lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject internal lateinit var userDetails: UserDetails
    @Inject internal lateinit var trainingSessionsFitpointsSync: TrainingSessionsFitpointsSync

    override val syncWorkerType: SyncWorkerManager.SyncWorkerType by lazy {
        FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type
    }

    /**
     * Built once per worker and given a reference to it, so finishSync can stamp the timestamps
     * and post on the worker's syncBus.
     */
    private val onSuccessToBackgroundUpdateTimestampAction = OnSuccessToBackgroundUpdateTimestampAction(this)

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    /**
     * Server load is checked only for users with a primary club.
     */
    override fun shouldCheckServerLoad() = UserDetails.hasPrimaryClub()

    override fun runSync(): Single<Number> {
        val singles: MutableList<Single<*>> = ArrayList()
        singles.add(sendPlanAndActivitiesSyncTask.sync(false))
        singles.add(deviceRegistrationSyncTask.sync(false))
        // Both uploads are started while the list is built, and ZipSinglesAction combines them
        // into the single Number result.
        return Single.create(ZipSinglesAction(singles))
    }

    override fun isSyncAllowed(): Boolean {
        val toBackgroundTimestamp: Timestamp =
            CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.TO_BACKGROUND_SYNC)
        // The gap since the last stamped background sync must be at least 10,000 ms. A stamp 4 s
        // old gives 4,000 and blocks the run, while one 12 s old gives 12,000 and passes.
        var shouldSync = System.currentTimeMillis() - toBackgroundTimestamp.getMillis() >= TimeUnit.SECONDS.toMillis(10)
        if (shouldSync) {
            // Users with a club sync only if they have coach clubs, and users without a club
            // always pass this step.
            shouldSync = if (userDetails.hasClub()) {
                UserDetails.hasCoachClubs()
            } else {
                true
            }
        }
        // The analytics event is logged only for runs that pass both checks, so throttled calls
        // send nothing.
        if (shouldSync) {
            analyticsInteractor.logEvent(ANALYTICS_APP_TO_BACKGROUND)
        }
        return shouldSync
    }

    override suspend fun runCoroutineSyncs() {
        // Both syncs are called while the list is built, and forEachParallel gets an empty body.
        // coroutineScope returns only after every coroutine launched inside it has finished.
        coroutineScope {
            listOf(
                bodyMetricSyncTask.sync(),
                trainingSessionsFitpointsSync.sync(true),
            ).forEachParallel { }
        }
    }

    override fun finishSync(): Result {
        // Stamping here, before the base result, also restarts the ten-second window that
        // isSyncAllowed checks.
        onSuccessToBackgroundUpdateTimestampAction.onSuccess()
        return super.finishSync()
    }

    companion object {
        private const val ANALYTICS_APP_TO_BACKGROUND = "app_to_background"
    }
}
