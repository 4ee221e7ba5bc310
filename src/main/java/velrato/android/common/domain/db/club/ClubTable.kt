package velrato.android.common.domain.db.club

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The clubs the user belongs to.
 */
class ClubTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $tableName ($idColumn INTEGER PRIMARY KEY, $NAME TEXT)")
    }

    companion object {
        const val tableName = "club"
        const val idColumn = "id"
        const val NAME = "name"
    }
}
