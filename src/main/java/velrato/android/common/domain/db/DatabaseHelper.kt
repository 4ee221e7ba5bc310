/*
 * Manages the SQLite schema by delegating table work to DatabaseTable objects that subclasses
 * list. onCreate builds every table in one transaction, then records the tables version in prefs.
 * onUpgrade first runs getTablesForVersion for each database version step. It then walks the
 * prefs-stored tables version up to DATABASE_TABLES_CURRENT_VERSION, calling onUpgrade on every
 * other table once per step. It saves progress after each step.
 */
package velrato.android.common.domain.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger

abstract class DatabaseHelper(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Full table list, used by onCreate and on every tables-version step of onUpgrade, so each
     * table must tolerate onUpgrade for any version above the stored one.
     */
    abstract fun getTables(): ArrayList<DatabaseTable>
    /**
     * Called once per database version step; the tables it returns are matched with contains
     * (equals) against getTables, so they must equal those instances to be skipped later.
     */
    abstract fun getTablesForVersion(db: SQLiteDatabase, version: Int): ArrayList<DatabaseTable>

    final override fun onCreate(db: SQLiteDatabase) {
        db.beginTransaction()
        for (table in getTables()) {
            Logger.debug("creating table " + table.javaClass.simpleName)
            table.createTable(db)
        }
        db.setTransactionSuccessful()
        db.endTransaction()

        // Passes the current tables version and the DATABASE_TABLES_VERSION key to prefs;
        // onUpgrade reads that key with getInt(…, 0), so a fresh install does not replay per-table
        // upgrades.
        VelratoAppBase.prefs.putInt(DatabaseHelper.DATABASE_TABLES_CURRENT_VERSION, DatabaseHelper.DATABASE_TABLES_VERSION)
    }

    override fun onUpgrade(db: SQLiteDatabase, currentVersion: Int, newVersion: Int) {
        Logger.debug("onUpgrade: currentVersion : $currentVersion | newVersion : $newVersion")
        Logger.debug("onUpgrade: currentTablesVersion : ${VelratoAppBase.prefs.getInt(DatabaseHelper.DATABASE_TABLES_VERSION, 0)} | newTablesVersion : ${DatabaseHelper.DATABASE_TABLES_CURRENT_VERSION}")

        // Per-table upgrades run only inside a database version bump; raising
        // DATABASE_TABLES_CURRENT_VERSION alone never reaches this code.
        if (newVersion > currentVersion) {
            val createdVersionTables = ArrayList<DatabaseTable>()

            // From 3 to 5 this asks for version 4, then version 5; newVersion is the last value
            // passed.
            for (version in currentVersion..newVersion - 1) {
                Logger.debug("onUpgrade: creating tables for version ${version + 1}")
                createdVersionTables.addAll(getTablesForVersion(db, version + 1))
            }

            var currentTablesVersion = VelratoAppBase.prefs.getInt(DatabaseHelper.DATABASE_TABLES_VERSION, 0)

            if (DatabaseHelper.DATABASE_TABLES_CURRENT_VERSION > currentTablesVersion) {
                Logger.debug("onUpgrade: start upgrading to tablesVersion : ${DatabaseHelper.DATABASE_TABLES_CURRENT_VERSION}")

                // Stored 158 and constant 160 give steps 159 and 160, each applied to every table
                // in order.
                while (currentTablesVersion < DatabaseHelper.DATABASE_TABLES_CURRENT_VERSION) {
                    currentTablesVersion++
                    Logger.debug("onUpgrade: upgrade to tableVersion : ${currentTablesVersion}")
                    for (table in getTables()) {
                        if (createdVersionTables.contains(table)) {
                            continue
                        }

                        Logger.debug("onUpgrade: upgrading table ${table.javaClass.simpleName} to version $currentTablesVersion")
                        table.onUpgrade(db, currentTablesVersion)
                    }

                    // Store the version after each upgrade step
                    VelratoAppBase.prefs.putInt(currentTablesVersion, DatabaseHelper.DATABASE_TABLES_VERSION)
                }

                Logger.debug("onUpgrade: finished upgrading tablesVersion to : ${VelratoAppBase.prefs.getInt(DatabaseHelper.DATABASE_TABLES_VERSION, 0)}")
            }
        }
    }

    companion object {
        const val DATABASE_TABLES_VERSION = "database_tables_version"
        /**
         * Raising this adds one upgrade step per increment, but only when the SQLite version rises
         * too.
         */
        const val DATABASE_TABLES_CURRENT_VERSION = 160
    }
}
