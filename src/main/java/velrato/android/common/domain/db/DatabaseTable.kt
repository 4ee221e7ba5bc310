package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

/**
 * One table of the local database: how it is created and how it changes at each table version.
 */
interface DatabaseTable {
    fun createTable(db: SQLiteDatabase)

    /**
     * Called per table version; a table with no changes keeps this no-op.
     */
    fun onUpgrade(db: SQLiteDatabase, version: Int) {}
}
