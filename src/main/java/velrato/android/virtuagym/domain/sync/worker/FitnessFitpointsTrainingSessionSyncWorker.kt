/*
 * Worker whose only work of its own is in the onSyncDataDone hook, where it syncs training-session
 * fitpoints with sendToServer set; it keeps the base class's runSync. Dependencies come from the
 * app component, and auto sync is enabled.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

class FitnessFitpointsTrainingSessionSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var trainingSessionsFitpointsSync: TrainingSessionsFitpointsSync

    override val syncWorkerType: SyncWorkerType by lazy {
        FitnessSyncWorkerType.FITNESS_FITPOINTS_TRAINING_SESSION.type
    }

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    override fun shouldTriggerAutoSync(): Boolean {
        return true
    }

    /**
     * Suspends until the fitpoints sync completes; an error it throws leaves the hook through this
     * call.
     */
    override suspend fun onSyncDataDone() {
        trainingSessionsFitpointsSync.sync(sendToServer = true)
    }
}
