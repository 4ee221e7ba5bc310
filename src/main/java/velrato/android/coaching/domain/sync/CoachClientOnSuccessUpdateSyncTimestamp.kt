package velrato.android.coaching.domain.sync

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker.Options
import rx.SingleSubscriber

/**
 * On success, stores the current time as the sync timestamp for the given option.
 */

class CoachClientOnSuccessUpdateSyncTimestamp : OnSuccessLogTime<Any> {

    /**
     * Passed to the tracker in the slot the activity task fills with a client id, so despite its
     * name it selects whose timestamp is stored.
     */
    private val timestampMillis: Long
    private val option: Options
    private val requestTimestamp = Timestamp.Factory.now()

    constructor(singleSubscriber: SingleSubscriber<in Long>, processName: String, timestampMillis: Long, option: Options) :
            super(singleSubscriber, processName) {
        this.timestampMillis = timestampMillis
        this.option = option
    }

    constructor(processName: String, timestampMillis: Long, option: Options) : super(processName) {
        this.timestampMillis = timestampMillis
        this.option = option
    }

    override fun onSuccess() {
        // The stored time is taken when this handler was created, before the call started, so
        // changes made during the request fall after it.
        val currentTimestamp = requestTimestamp
        CoachClientSyncTimestampTracker.setLastSyncTimestamp(option, timestampMillis, currentTimestamp)
        // The timestamp is written before the parent's success handling runs.
        super.onSuccess()
    }
}
