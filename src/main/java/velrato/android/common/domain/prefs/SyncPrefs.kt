/*
 * Keeps sync timestamps in milliseconds, one per key, in the preferences it is given; 0 means
 * nothing was stored.
 */
package velrato.android.common.domain.prefs

import android.content.SharedPreferences
import velrato.android.common.VelratoAppBase

class SyncPrefs constructor(val preferences: SharedPreferences) {

    fun getLastSyncTimestamp(table: String): Long {
        return preferences.getLong(table, 0)
    }

    fun setTimestamp(timestamp: Long, key: String) {
        preferences.edit().putLong(key, timestamp).apply()
    }

    fun clearKey(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun putServerAdjustedTime(timestamp: Long, key: String) {
        var timestamp = timestamp
        val prefs = preferences.edit()
        // 0 is kept as it is. Otherwise the server offset in seconds, read from the app
        // preferences, is subtracted in ms; for example, 1,000,000 with an offset of 5 gives
        // 995,000.
        if (timestamp != 0L) {
            timestamp -= (1000 * VelratoAppBase.prefs.preferences.getLong("device_server_time_offset_seconds", 0))
        }
        prefs.putLong(key, timestamp).apply()
    }
}
