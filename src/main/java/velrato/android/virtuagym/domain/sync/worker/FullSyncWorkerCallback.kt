/*
 * Function object that ignores its numeric argument and runs one of the worker's sync tasks,
 * picked by callbackId, returning whatever that task's sync returns.
 */
package velrato.android.virtuagym.domain.sync.worker

class FullSyncWorkerCallback(
    private val worker: FitnessFullSyncWorker,
    private val callbackId: Int
) : (Number) -> Any? {

    override fun invoke(status: Number): Any? {
        return when (callbackId) {
            START -> {
                worker.iabPaymentSyncTask.sync(false)
            }
            1 -> {
                worker.userSyncTask.sync(false)
            }
            else -> {
                // Any id other than 0 or 1 lands here, and only this branch passes the worker's
                // shouldForceSync.
                worker.clubSyncTask.sync(worker.shouldForceSync)
            }
        }
    }

    companion object {
        private const val START = 0
    }
}
