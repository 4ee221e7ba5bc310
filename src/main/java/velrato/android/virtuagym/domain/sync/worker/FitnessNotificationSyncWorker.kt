/*
 * Runs a sync made up only of the notification task and returns its Single unchanged as the
 * worker's result.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import javax.inject.Inject
import rx.Single

class FitnessNotificationSyncWorker(
    context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var notificationSyncTask: NotificationSyncTask

    override val syncWorkerType by lazy { FitnessSyncWorkerType.NOTIFICATION_SYNC.type }

    /**
     * There is no chaining or zipping, so the success or failure of notificationSyncTask alone
     * decides the outcome, and its emitted Number is passed straight through.
     */
    override fun runSync(): Single<Number> {
        return notificationSyncTask.sync(false)
    }

    override fun injectDependencies() {
        Injector.appComponent.inject(this)
    }
}
