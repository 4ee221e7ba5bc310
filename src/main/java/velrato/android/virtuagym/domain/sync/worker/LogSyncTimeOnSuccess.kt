/*
 * Extends the timing log labelled "total time", so that each log call also stores the current time
 * as the last common sync timestamp.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime

class LogSyncTimeOnSuccess : OnSuccessLogTime<Any>("total time") {

    override fun logSyncTime() {
        super.logSyncTime()
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.SYNC, Timestamp.Factory.now())
    }
}
