/*
 * Function object that ignores its Number argument and runs the worker's user sync when kind is 0,
 * otherwise its club sync.
 */
package velrato.android.common.domain.sync.worker

class SyncWorkerAction(
    private val worker: IABPaymentSyncWorker,
    private val kind: Int
) : (Number) -> Any? {

    override fun invoke(value: Number): Any? {
        return if(kind == 0){
            worker.userSyncTask
                .sync(false)
        } else{
            worker.clubSyncTask
                .sync(false)
        }
    }
}
