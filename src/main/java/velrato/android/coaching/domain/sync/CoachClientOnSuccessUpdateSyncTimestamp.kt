package velrato.android.coaching.domain.sync

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker.Options
import rx.SingleSubscriber

/**
 * On success, stores the time this handler was made as the client's sync timestamp for the given
 * option.
 */

class CoachClientOnSuccessUpdateSyncTimestamp : OnSuccessLogTime<Any> {

    /** The client whose timestamp is stored. */
    private val clientId: Long
    private val option: Options
    private val requestTimestamp = Timestamp.Factory.now()

    constructor(singleSubscriber: SingleSubscriber<in Long>, processName: String, clientId: Long, option: Options) :
            super(singleSubscriber, processName) {
        this.clientId = clientId
        this.option = option
    }

    constructor(processName: String, clientId: Long, option: Options) : super(processName) {
        this.clientId = clientId
        this.option = option
    }

    override fun onSuccess() {
        // The stored time is taken when this handler was created, before the call started, so
        // changes made during the request fall after it.
        CoachClientSyncTimestampTracker.setLastSyncTimestamp(option, clientId, requestTimestamp)
        // The timestamp is written before the parent's success handling runs.
        super.onSuccess()
    }
}
