package velrato.android.virtuagym.domain.sync.worker

// The index picks which sync step of the worker runs; the argument is ignored.
class FromBackgroundSyncFunction(
    private val worker: FitnessFromBackgroundSyncWorker,
    private val index: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (index) {
            // Index 0 runs the payment sync and index 1 syncs the user.
            0 -> worker.iabPaymentSyncTask.sync(false)
            1 -> worker.userSyncTask.sync(false)
            else -> worker.clubSyncTask.sync(worker.shouldSyncAll)
        }
    }
}
