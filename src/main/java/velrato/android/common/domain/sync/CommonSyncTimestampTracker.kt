package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

/**
 * Remembers when each kind of sync last ran, per option and, where a club is given, per club. The
 * times are kept in milliseconds in the sync preferences; a kind that never ran reads as the epoch
 * (0), which the callers take as "never synced".
 */
object CommonSyncTimestampTracker {

    enum class Options {
        ACHIEVEMENT_DEFINITION,
        ACTIVITY,
        ACTIVITY_DEFINITION,
        ACTIVITY_DEFINITION_CLUB,
        ACTIVITY_DEFINITION_MINE,
        ALL_COACH_CLIENTS,
        BODYMETRIC,
        CLUB,
        CLUB_APP_SETTINGS,
        CLUB_GOALS,
        FOOD_DEFINITION_CLUB,
        FROM_BACKGROUND_SYNC,
        PLAN_DEFINITION,
        PLAN_DEFINITION_MINE,
        PLAN_DEFINITION_SUBSCRIBED_CLUB,
        PLAN_DEFINITION_USED,
        PLAN_INSTANCE,
        RESAMANIA_INFORMATION,
        SYNC,
        SYNC_STARTED,
        TO_BACKGROUND_SYNC;

        /** The preference key the option's time is kept under. */
        fun getKey(): String = "last_sync_" + name.lowercase()
    }

    @JvmStatic
    @JvmOverloads
    fun getLastSyncTimestamp(option: Options, clubId: Long? = null): Timestamp =
        Timestamp.fromMillis(VelratoAppBase.syncPrefs.getLastSyncTimestamp(keyOf(option, clubId)))

    /**
     * This is the no-club key, the same as passing a null club.
     */
    @JvmStatic
    fun setLastSyncTimestamp(option: Options, timestamp: Timestamp) {
        setLastSyncTimestamp(option, null, timestamp)
    }

    @JvmStatic
    fun setLastSyncTimestamp(option: Options, clubId: Long?, timestamp: Timestamp) {
        VelratoAppBase.syncPrefs.setTimestamp(timestamp.getMillis(), keyOf(option, clubId))
    }

    /**
     * A club gets its own key. For example, CLUB with club 42 gives "last_sync_club_42", kept
     * apart from plain "last_sync_club".
     */
    private fun keyOf(option: Options, clubId: Long?): String =
        if (clubId == null) option.getKey() else option.getKey() + "_" + clubId
}
