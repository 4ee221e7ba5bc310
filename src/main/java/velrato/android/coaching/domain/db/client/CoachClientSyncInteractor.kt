package velrato.android.coaching.domain.db.client

import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options.ALL_COACH_CLIENTS
import javax.inject.Inject

/**
 * Keeps when the coach's client list of a club was last downloaded, so that the next download asks
 * only for the clients changed since (from the start when forced).
 */
class CoachClientSyncInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    /**
     * A forced sync gives 0, so the download starts from the beginning. Otherwise the stored time
     * for this club is used.
     */
    fun getLastSyncTimestamp(clubId: Long, forceSync: Boolean): Long =
        if (forceSync) 0 else CommonSyncTimestampTracker.getLastSyncTimestamp(ALL_COACH_CLIENTS, clubId).getMillis()

    /**
     * The time is stored per club under ALL_COACH_CLIENTS. The next download that isn't forced
     * asks only for changes since this time.
     */
    fun updateSyncTimestamp(clubId: Long, timestamp: Timestamp) {
        CommonSyncTimestampTracker.setLastSyncTimestamp(ALL_COACH_CLIENTS, clubId, timestamp)
    }
}
