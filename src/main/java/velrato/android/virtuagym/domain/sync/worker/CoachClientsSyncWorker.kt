/*
 * Worker that syncs a coach's clients: runSync hands off to the injected CoachClientSyncTask
 * without forcing, and finishSync runs CoachClientsOnSuccessAction before returning the base
 * result. Dependencies come from the app component in injectDependencies, and the worker opts into
 * auto sync.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import javax.inject.Inject
import rx.Single

class CoachClientsSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var coachClientSyncTask: CoachClientSyncTask

    override val syncWorkerType: SyncWorkerType by lazy {
        FitnessSyncWorkerType.COACH_CLIENTS.type
    }

    /**
     * Built when the worker is constructed, with this worker; it reads the worker's syncBus only
     * when onSuccess runs.
     */
    val onSuccessAction = CoachClientsOnSuccessAction(this)

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    override fun shouldTriggerAutoSync(): Boolean {
        return true
    }

    override fun runSync(): Single<Number> {
        return coachClientSyncTask.sync(false)
    }

    /**
     * The success action runs first, so the timestamp and bus event are already out before the
     * base result is produced.
     */
    override fun finishSync(): ListenableWorker.Result {
        onSuccessAction.onSuccess()
        return super.finishSync()
    }
}
