package velrato.android.common.domain.sync

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import rx.SingleSubscriber

/**
 * On success, stores the sync time of the option (for the club, when one is given) and then
 * finishes like [OnSuccessLogTime]. The time stored is the one given, or else the moment of success.
 */
open class CommonOnSuccessUpdateSyncTimestamp @JvmOverloads constructor(
    subscriber: SingleSubscriber<in Long>?,
    logSubject: String,
    private val option: Options,
    private val clubId: Long? = null,
    private val timestamp: Timestamp? = null
) : OnSuccessLogTime<Any>(subscriber, logSubject) {

    override fun onSuccess() {
        // The time is stored before the subscriber is told, so whatever runs on success already
        // reads the new time.
        CommonSyncTimestampTracker.setLastSyncTimestamp(option, clubId, timestamp ?: Timestamp.now())
        super.onSuccess()
    }
}
