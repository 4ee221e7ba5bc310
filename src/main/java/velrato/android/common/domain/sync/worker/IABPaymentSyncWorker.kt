/*
 * Runs the IAB payment sync and then the club sync as one background job on top of SyncWorker.
 * runSync chains the two Rx tasks, so the club sync starts only after the payment sync's Single
 * succeeds. The club sync's number becomes the result of the chain. The base class calls
 * injectDependencies before anything else, and that call fills the injected task fields from a
 * Dagger sync component.
 */
package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerSyncComponent
import javax.inject.Inject
import rx.Single

class IABPaymentSyncWorker(context: Context, params: WorkerParameters)
    : SyncWorker(context, params) {

    @Inject lateinit var userSyncTask: UserSyncTask
    @Inject lateinit var iabPaymentSyncTask: IABPaymentSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask

    override val syncWorkerType by lazy {
        CommonSyncWorkerType.IAB_PAYMENT_SYNC.type
    }

    override fun runSync(): Single<Number> {
        return iabPaymentSyncTask.sync(false)
                .flatMap { onIabPaymentSyncTaskDone(it) }
                .flatMap { onTaskFinished(it) }
    }

    override fun injectDependencies() {
        DaggerSyncComponent.builder()
                .applicationComponent(CommonInjector.applicationComponent)
                .build()
                .inject(this)
    }

    /**
     * The payment task's number is dropped and the club sync starts regardless of its value. An
     * error from the payment Single skips this step and reaches SyncWorker's catch block.
     */
    private fun onIabPaymentSyncTaskDone(iabPaymentSyncTaskResult: Number): Single<Number> {
        return clubSyncTask.sync(false)
    }

    private fun onTaskFinished(clubSyncTaskResult: Number): Single<Number> {
        return Single.just(clubSyncTaskResult)
    }
}
