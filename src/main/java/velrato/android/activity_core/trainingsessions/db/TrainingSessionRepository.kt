/*
 * Reads and writes TrainingSession rows in SQLite through the application database. Every lookup
 * goes through query, which runs on the IO dispatcher, orders by date and turns each row into a
 * session with fromCursor. save is an upsert keyed on the text id, and the two flags are kept as
 * 0/1 integers.
 */
package velrato.android.activity_core.trainingsessions.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * The training sessions kept in the training_session table.
 */
object TrainingSessionRepository {

    const val TABLE = "training_session"
    /**
     * id is the primary key, so the CONFLICT_REPLACE in save overwrites by it; fitpoints,
     * fitpoints_synced and dirty default to 0.
     */
    const val CREATE_TABLE = "CREATE TABLE $TABLE (id TEXT PRIMARY KEY, remote_id INTEGER, user_id INTEGER, date INTEGER, " +
        "completed_at INTEGER, fitpoints INTEGER DEFAULT 0, fitpoints_synced INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0)"

    /**
     * A getter, so the database is fetched from the injector on each access.
     */
    private val database: SQLiteDatabase get() = CommonInjector.applicationComponent.database()

    /** The sessions the activities were done in. */
    suspend fun findByActivities(activities: List<Activity>): List<TrainingSession> {
        // Activities without a local id are dropped.
        val localIds = activities.mapNotNull { it.localId }
        // With no ids left, no query is run.
        if (localIds.isEmpty()) return emptyList()
        // One placeholder per id: ids 4 and 9 give "_id IN (?, ?)" with arguments "4" and "9".
        return query(
            "id IN (SELECT ${ActivityTable.TRAINING_SESSION_ID} FROM ${ActivityTable.TABLE} WHERE _id IN (${localIds.joinToString { "?" }}))",
            localIds.map { it.toString() }
        )
    }

    /** The user's sessions changed here since the server last had them. */
    suspend fun findModified(userId: Long): List<TrainingSession> = query("user_id = ? AND dirty = 1", listOf(userId.toString()))

    /** The user's finished sessions whose fitpoints the fitpoints service doesn't have yet. */
    suspend fun findFitpointsNotSynced(userId: Long): List<TrainingSession> =
        query("user_id = ? AND completed_at IS NOT NULL AND fitpoints_synced = 0", listOf(userId.toString()))

    /**
     * The id is the primary key, so at most one row matches.
     */
    suspend fun findById(id: String): TrainingSession? = query("id = ?", listOf(id)).firstOrNull()

    /** Stores the session over the one of the same id. */
    suspend fun save(session: TrainingSession) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("id", session.id)
            put("remote_id", session.remoteId)
            put("user_id", session.userId)
            // The date goes in as epoch millis; a null completedAt writes NULL, which reads back
            // as an unfinished session.
            put("date", session.date.time)
            put("completed_at", session.completedAt?.getMillis())
            put("fitpoints", session.fitpoints)
            put("fitpoints_synced", if (session.isFitpointsSynced) 1 else 0)
            put("dirty", if (session.isModified) 1 else 0)
        }
        // REPLACE removes the old row of that id and inserts this one, so every column comes from
        // session.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Answers the number of rows removed, 0 when none had that id.
     */
    suspend fun delete(id: String) = withContext(Dispatchers.IO) { database.delete(TABLE, "id = ?", arrayOf(id)) }

    private suspend fun query(selection: String, arguments: List<String>): List<TrainingSession> = withContext(Dispatchers.IO) {
        // A null column list selects all columns; use closes the cursor even when reading throws.
        database.query(TABLE, null, selection, arguments.toTypedArray(), null, null, "date").use { cursor ->
            generateSequence { if (cursor.moveToNext()) fromCursor(cursor) else null }.toList()
        }
    }

    private fun fromCursor(cursor: Cursor): TrainingSession {
        // Gives null for SQL NULL so remote_id and completed_at stay absent; a missing column
        // throws.
        fun long(column: String) = cursor.getColumnIndexOrThrow(column).let { if (cursor.isNull(it)) null else cursor.getLong(it) }
        // NULL user_id, date or fitpoints fall back to 0, a date of 0 being the epoch.
        return TrainingSession(
            id = cursor.getString(cursor.getColumnIndexOrThrow("id")),
            remoteId = long("remote_id"),
            userId = long("user_id") ?: 0,
            date = Date(long("date") ?: 0),
            completedAt = long("completed_at")?.let { Timestamp.Factory.fromMillis(it) },
            fitpoints = (long("fitpoints") ?: 0).toInt(),
        ).apply {
            // Only exactly 1 counts as true; NULL reads as false.
            isFitpointsSynced = long("fitpoints_synced") == 1L
            isModified = long("dirty") == 1L
        }
    }
}
