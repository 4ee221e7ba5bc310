package velrato.android.activity_core.domain.db.elralor

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Workout plan definitions. A remote id marks a plan the server holds; dirty marks local changes
 * not sent yet.
 */
class ElraLorTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE ($LOCAL_ID INTEGER PRIMARY KEY AUTOINCREMENT, $REMOTE_ID INTEGER, " +
                "$EDITED INTEGER, $DIRTY INTEGER DEFAULT 0, $DELETED INTEGER DEFAULT 0)"
        )
    }

    companion object {
        const val TABLE = "elralor"
        const val LOCAL_ID = "_id"
        const val REMOTE_ID = "remote_id"
        const val EDITED = "edited"
        const val DIRTY = "dirty"
        const val DELETED = "deleted"
    }
}
