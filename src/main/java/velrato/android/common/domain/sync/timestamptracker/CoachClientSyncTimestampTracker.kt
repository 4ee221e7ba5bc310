package velrato.android.common.domain.sync.timestamptracker

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

/**
 * Remembers, per coach client, when each kind of that client's data was last synced. The times are
 * kept in milliseconds in the sync preferences; a kind never synced for a client reads as the
 * epoch (0).
 */
object CoachClientSyncTimestampTracker {

    enum class Options {
        ACTIVITY,
        BODY_METRIC,
        CLUB_EVENT,
        FOOD_PLAN,
        MEDICAL_INFO,
        PLAN_INSTANCE;

        /**
         * For example, FOOD_PLAN for client 42 gives "coach_client_last_sync_food_plan_42".
         * Renaming a constant changes its key, and the stored time is no longer found.
         */
        fun getKey(clientId: Long): String = "coach_client_last_sync_" + name.lowercase() + "_" + clientId
    }

    @JvmStatic
    fun getLastSyncTimestamp(option: Options, clientId: Long): Timestamp =
        Timestamp.fromMillis(VelratoAppBase.syncPrefs.getLastSyncTimestamp(option.getKey(clientId)))

    @JvmStatic
    fun setLastSyncTimestamp(option: Options, clientId: Long, timestamp: Timestamp) {
        // Stored in milliseconds, so it must be read back with fromMillis as above.
        VelratoAppBase.syncPrefs.setTimestamp(timestamp.getMillis(), option.getKey(clientId))
    }
}
