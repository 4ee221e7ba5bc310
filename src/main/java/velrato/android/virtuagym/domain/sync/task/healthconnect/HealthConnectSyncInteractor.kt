package velrato.android.virtuagym.domain.sync.task.healthconnect

import velrato.android.common.VelratoAppBase
import java.time.Instant
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Remembers up to when Health Connect's sessions were taken in. Before the first sync that is the
 * last [FIRST_SYNC_DAYS] days.
 */
class HealthConnectSyncInteractor @Inject constructor() {

    fun getLastSyncTime(): Instant {
        // 0 means no sync has been saved, or clear was called.
        val millis = VelratoAppBase.prefs.preferences.getLong(LAST_SYNC, 0)
        // FIRST_SYNC_DAYS = 30 goes back 2,592,000,000 ms from now.
        return if (millis > 0) Instant.ofEpochMilli(millis) else Instant.now().minusMillis(TimeUnit.DAYS.toMillis(FIRST_SYNC_DAYS))
    }

    fun saveLastSyncTime(time: Instant) {
        VelratoAppBase.prefs.preferences.edit().putLong(LAST_SYNC, time.toEpochMilli()).apply()
    }

    /**
     * After this, the next sync again takes in the last FIRST_SYNC_DAYS days.
     */
    fun clear() {
        VelratoAppBase.prefs.preferences.edit().remove(LAST_SYNC).apply()
    }

    private companion object {
        const val LAST_SYNC = "health_connect.last_sync"
        const val FIRST_SYNC_DAYS = 30L
    }
}
