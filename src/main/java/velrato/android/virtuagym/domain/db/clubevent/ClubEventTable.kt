/*
 * Defines the club_event table, with one row per event guid. The column names live in the
 * companion object so that the SQL here, ClubEventMapper's cursor reads and ClubEventDataMapper's
 * deletes all use the same strings.
 */
package velrato.android.virtuagym.domain.db.clubevent

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Club schedule events, one row per event guid.
 */
class ClubEventTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // Because guid is the primary key, a second plain insert with the same guid is rejected.
        // all_day is 0 when a row leaves it out.
        db.execSQL(
            "CREATE TABLE $tableName ($guidColumn TEXT PRIMARY KEY, $remoteIdColumn INTEGER, $startColumn TEXT, $endColumn TEXT, " +
                "$startDateColumn INTEGER, $endDateColumn INTEGER, $allDayColumn INTEGER DEFAULT 0, $updatedColumn INTEGER)"
        )
    }

    /**
     * Renaming a value here changes the column for all of its readers, but databases that were
     * already created keep the old name.
     */
    companion object {
        const val tableName = "club_event"
        const val guidColumn = "guid"
        const val remoteIdColumn = "remote_id"
        const val startColumn = "start_time"
        const val endColumn = "end_time"
        const val startDateColumn = "start_date"
        const val endDateColumn = "end_date"
        const val allDayColumn = "all_day"
        const val updatedColumn = "updated"
    }
}
