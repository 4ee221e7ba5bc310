/*
 * Marks a finished background sync. After the base class logs its time under the given label, one
 * timestamp is written for both the general and the to-background option. A finished event is then
 * posted on the worker's sync bus.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.SyncBus

class OnSuccessToBackgroundUpdateTimestampAction(val worker: FitnessToBackgroundSyncWorker) :
    OnSuccessLogTime<Any>("total background sync") {

    override fun onSuccess() {
        super.onSuccess()
        val timestamp = Timestamp.Factory.now()
        // Both options get the same instant.
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC, timestamp)
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.TO_BACKGROUND_SYNC, timestamp)
        SyncBus.sendSyncFinished(worker.syncBus, CommonSyncTimestampTracker.Options.TO_BACKGROUND_SYNC)
    }
}
