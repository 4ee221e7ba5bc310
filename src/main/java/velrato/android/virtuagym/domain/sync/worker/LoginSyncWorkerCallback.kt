/*
 * Function object that ignores its numeric argument and, by callbackId, runs one of four sync
 * tasks on the worker, each with false, returning that task's result.
 */
package velrato.android.virtuagym.domain.sync.worker

class LoginSyncWorkerCallback(
    private val worker: FitnessLoginSyncWorker,
    private val callbackId: Int
) : (Number) -> Any? {

    override fun invoke(status: Number): Any? {
        return when (callbackId) {
            START -> {
                worker.userSyncTask.sync(false)
            }
            1 -> {
                worker.clubSyncTask.sync(false)
            }
            2 -> {
                worker.coachClientSyncTask.sync(false)
            }
            else -> {
                // Every id other than 0, 1 or 2, negatives included, runs the member permissions
                // sync.
                worker.memberPermissionsSyncTask.sync(false)
            }
        }
    }

    companion object {
        private const val START = 0
    }
}
