package velrato.android.features.habits.domain.db.habit

import android.content.ContentValues
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.habits.domain.model.habit.Habit
import javax.inject.Inject

/**
 * Writes the user's habits to the habit table.
 */
class HabitDataMapper @Inject constructor() : DataMapper() {

    /** Stores a new habit; gives its local id (-1 when it could not be stored). */
    suspend fun insert(habit: Habit): Long = transaction {
        database.insert(TABLE, null, HabitMapper.toContentValues(habit).withoutId())
    }

    /** Writes the habit over the row of its local id; gives the rows changed. */
    suspend fun update(habit: Habit): Int = transaction {
        // Gives 0 when no row has the habit's id, e.g. a habit never inserted.
        database.update(TABLE, HabitMapper.toContentValues(habit).withoutId(), "_id = ?", arrayOf(habit.id.toString()))
    }

    /**
     * Stores the server's habits: each replaces the stored habit of the same guid (keeping its
     * completion times), unless that one has changes not sent yet; the others are added. Gives the
     * habits written.
     */
    suspend fun storeRemote(habits: List<Habit>): Int = transaction {
        habits.count { habit ->
            val values = HabitMapper.toContentValues(habit).withoutId()
            database.rawQuery("SELECT dirty FROM $TABLE WHERE remote_id = ?", arrayOf(habit.remoteId)).use { stored ->
                when {
                    // No stored habit with that guid: the server's habit is added, and counted
                    // only if the insert worked.
                    !stored.moveToFirst() -> database.insert(TABLE, null, values) != -1L
                    // Changes not sent yet: the stored habit is kept as it is and not counted.
                    stored.getInt(0) != 0 -> false
                    // The streak's completion times are the phone's own: the server doesn't send them.
                    else -> database.update(
                        TABLE, values.apply { remove("last_day_completed"); remove("last_week_completed") },
                        "remote_id = ?", arrayOf(habit.remoteId)
                    ) > 0
                }
            }
        }
    }

    /** Keeps the server's guid for the habit it was sent as, and marks it sent. */
    suspend fun markSynced(habit: Habit, remoteId: String): Int = transaction {
        val values = ContentValues().apply {
            put("remote_id", remoteId)
            put("dirty", 0)
        }
        database.update(TABLE, values, "_id = ?", arrayOf(habit.id.toString()))
    }

    suspend fun deleteAll(): Int = transaction { database.delete(TABLE, null, null) }

    /**
     * _id is never written, so an update can't move a row to another id and an insert gets a new
     * one.
     */
    private fun ContentValues.withoutId() = apply { remove("_id") }

    /**
     * The transaction's own return value is ignored; the block's result comes back through the
     * variable once execute returns.
     */
    private suspend fun <R> transaction(write: AsyncDatabaseTransaction.() -> R): R {
        var result: R? = null
        object : AsyncDatabaseTransaction() {
            override fun runTransaction(): Int {
                result = write()
                return 0
            }
        }.execute()
        @Suppress("UNCHECKED_CAST")
        return result as R
    }

    companion object {
        const val TABLE = "habit"
    }
}
