/*
 * Finishes a coach-clients sync: after the base class logs its "total time", onSuccess stores now
 * as the SYNC timestamp and only then posts ALL_COACH_CLIENTS as finished on the worker's sync
 * bus.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.SyncBus

class CoachClientsOnSuccessAction(val worker: CoachClientsSyncWorker) : OnSuccessLogTime<Any>(
    logSubject = "total time") {

    override fun onSuccess() {
        super.onSuccess()

        CommonSyncTimestampTracker.setLastSyncTimestamp(
            CommonSyncTimestampTracker.Options.SYNC,
            Timestamp.Factory.now()
        )

        SyncBus.sendSyncFinished(worker.syncBus, CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS)
    }
}
