package velrato.android.activity_core.domain.db.habitstreakupdate

import velrato.android.activity_core.domain.db.habitstreakupdate.operation.InsertHabitStreakUpdates
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

/**
 * Notes changes to the data that the habit streaks count (the day the changed data is of), so the
 * streaks are brought up to date.
 */
class HabitStreakUpdateDataMapper @Inject constructor() : DataMapper() {

    /** Stores the changes; gives the number stored. */
    suspend fun insert(updates: List<HabitStreakUpdate>): Int = InsertHabitStreakUpdates(updates.toMutableList()).execute()

    /** Removes the [count] changes stored first, once the streaks have counted them. */
    suspend fun deleteFirst(count: Int): Int = object : AsyncDatabaseTransaction() {
        // Removes the oldest changes first, by _id, so changes stored after the streaks read them
        // stay. A count above the stored rows removes them all, and 0 removes none.
        override fun runTransaction(): Int = database.delete(
            TABLE, "_id IN (SELECT _id FROM $TABLE ORDER BY _id LIMIT ?)", arrayOf(count.toString())
        )
    }.execute()

    private companion object {
        const val TABLE = "habit_streak_update"
    }
}
