/*
 * Pushes local activity and plan changes for challenge updates: runSync prepares activities in the
 * repository, then runs SendPlanAndActivitiesSyncTask unforced and emits its count, and the
 * onSyncDataDone hook syncs body metrics. There is no sign-in or club check before sending; auto
 * sync is on, and server load is checked only when the user has a primary club.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import rx.Single

class FitnessChallengeUpdateSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var sendPlanAndActivitiesSyncTask: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityRepository: ActivityRepository

    override val syncWorkerType: SyncWorkerType by lazy {
        FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC.type
    }

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    override fun shouldTriggerAutoSync(): Boolean {
        return true
    }

    override fun shouldCheckServerLoad(): Boolean {
        return UserDetails.hasPrimaryClub()
    }

    override fun runSync(): Single<Number> {
        // Preparation must succeed before sending; an error from either step fails the Single and
        // skips the rest.
        return activityRepository.prepareActivitiesForSync()
            .flatMap {
                sendPlanAndActivitiesSyncTask.sync(false)
            }
    }

    override suspend fun onSyncDataDone() {
        // Suspends until the body metric sync finishes, so the hook returns only after it.
        bodyMetricSyncTask.sync()
    }
}
