/*
 * Runs the fitness activity sync for signed-in users through an AsyncOperationSubscriber bound to
 * this worker and the HEALTH_CONNECT_FITNESS_ACTIVITY_SYNC operation, and emits 0 for signed-out
 * users. In the onSyncDataDone hook it then syncs training-session fitpoints with sendToServer
 * set.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import javax.inject.Inject
import rx.Single
import velrato.android.common.data.db.operation.AsyncOperationSubscriber

class FitnessActivitySyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var healthConnectSyncTask: HealthConnectSyncTask

    @Inject
    lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask

    @Inject
    lateinit var trainingSessionsFitpointsSync: TrainingSessionsFitpointsSync

    @Inject
    lateinit var userDetails: UserDetails

    override val syncWorkerType: SyncWorkerType by lazy {
        FitnessSyncWorkerType.ACTIVITY_SYNC.type
    }

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    override fun runSync(): Single<Number> {
        return if (UserDetails.isSignedIn) {
            // Single.create passes each subscriber to the AsyncOperationSubscriber, which decides
            // the emitted count; nothing starts until the Single is subscribed.
            Single.create(AsyncOperationSubscriber<Number>(this, AsyncOperationSubscriber.HEALTH_CONNECT_FITNESS_ACTIVITY_SYNC))
        } else {
            // Signed-out users get 0 at once, so this branch does no remote work.
            Single.create<Number> { subscriber ->
                subscriber.onSuccess(0)
            }
        }
    }

    override suspend fun onSyncDataDone() {
        // A suspend call: the hook does not return until the fitpoints sync has finished or
        // thrown.
        trainingSessionsFitpointsSync.sync(sendToServer = true)
    }
}
