package velrato.android.virtuagym.domain.sync.worker

// The index picks which sync step of the worker runs; the argument is ignored.
class CoachSelectedClientSyncFunction(
    private val worker: CoachSelectedClientSyncWorker,
    private val index: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (index) {
            // Index 0 syncs coach clients; every other index sends plans and activities, with no
            // check on range.
            0 -> worker.coachClientSyncTask.sync(false)
            else -> worker.sendPlanAndActivitiesSyncTask.sync(false)
        }
    }
}
