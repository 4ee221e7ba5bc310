package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject
import rx.Single

class ClubSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var userSyncTask: UserSyncTask

    @Inject
    lateinit var iabPaymentSyncTask: IABPaymentSyncTask

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    override val syncWorkerType: SyncWorkerType by lazy {
        FitnessSyncWorkerType.CLUB.type
    }

    /**
     * The action is built with this worker so it can post to the worker's syncBus.
     */
    val onSuccessAction = ClubOnSuccessAction(this)

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }

    /**
     * The steps run strictly in order: payments, then all clubs, then membership (the user sync
     * stores the user's club memberships). An error in any step ends the chain, and only the
     * membership sync's count is emitted.
     */
    override fun runSync(): Single<Number> {
        return iabPaymentSyncTask.sync(false)
            .flatMap {
                clubSyncTask.sync(true)
            }
            .flatMap {
                userSyncTask.sync(false)
            }
    }

    /**
     * The success action runs before the base class builds the result, so the timestamp and the
     * finished event are in place first.
     */
    override fun finishSync(): ListenableWorker.Result {
        onSuccessAction.onSuccess()
        return super.finishSync()
    }
}
