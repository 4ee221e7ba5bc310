package velrato.android.virtuagym.domain.sync.worker

// The index picks which sync step of the worker runs; the argument is ignored.
class ClubWorkerSyncFunction(private val worker: ClubSyncWorker, private val index: Int) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        return when (index) {
            // Index 0 syncs the user; every other index syncs clubs, so an index out of range
            // falls through to clubs.
            0 -> worker.userSyncTask.sync(false)
            else -> worker.clubSyncTask.sync(false)
        }
    }
}
