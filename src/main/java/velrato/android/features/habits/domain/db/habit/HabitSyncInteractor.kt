/*
 * Keeps the last habit download time in a single app preference. Both methods ignore userId, so
 * every user on the phone shares this value.
 */
package velrato.android.features.habits.domain.db.habit

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import javax.inject.Inject

/**
 * Keeps when the habits were last downloaded (the server's time, in milliseconds).
 */
class HabitSyncInteractor @Inject constructor() : SyncableObjectInteractor<Habit>() {

    override fun updateSyncTimestamp(serverTimestamp: Long, userId: Long?) {
        VelratoAppBase.prefs.putLong(serverTimestamp, LAST_SYNC_KEY)
    }

    /**
     * Returns 0 until a timestamp has first been stored.
     */
    override fun getLastSyncTimestamp(userId: Long?): Long = VelratoAppBase.prefs.preferences.getLong(LAST_SYNC_KEY, 0)

    private companion object {
        const val LAST_SYNC_KEY = "last_sync_habit"
    }
}
