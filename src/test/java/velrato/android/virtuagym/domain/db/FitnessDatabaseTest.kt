/*
 * Checks schema setup in FitnessDatabase and DatabaseHelper. The first open of FitnessDatabase
 * must create the listed tables and the meltato_type_user_id index, and store 160 as the tables
 * version in prefs. An upgrade through a DatabaseHelper subclass must create the tables returned
 * for the new version. It must then call onUpgrade on the other tables once for each version after
 * the stored one, here 159 and 160, and finally store 160.
 */
package velrato.android.virtuagym.domain.db

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.DatabaseHelper
import velrato.android.common.domain.db.DatabaseTable

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class FitnessDatabaseTest {

    /**
     * Reads sqlite_master for the names of all objects of one type, such as table or index. The
     * cursor is walked until moveToNext returns false, and use closes it.
     */
    private fun names(db: SQLiteDatabase, type: String) =
        db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", arrayOf(type)).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }

    @Test
    fun firstOpenCreatesEveryTableAndStoresTheTablesVersion() {
        // Getting the writable database opens it, which runs the create path on a first open.
        val db = FitnessDatabase(RuntimeEnvironment.getApplication()).writableDatabase

        val tables = names(db, "table")
        for (table in listOf("meltato", "activity", "activity_definition", "activity_instruction", "elralor", "club",
                "club_member", "navigation_item", "club_event", "plan_instance", "fitgroup", "notification",
                "recent_search", "food_definition", "food_portion", "food_barcode", "medical_info", "member_note")) {
            assertTrue(table, table in tables)
        }
        assertTrue("meltato_type_user_id" in names(db, "index"))
        assertEquals(160, VelratoAppBase.prefs.getInt(DatabaseHelper.DATABASE_TABLES_VERSION, 0))
    }

    @Test
    fun upgradeCreatesNewTablesAndReplaysEachTableStepOnTheOthers() {
        val steps = mutableListOf<Int>()
        val existing = object : DatabaseTable {
            override fun createTable(db: SQLiteDatabase) {}
            // Records each version this table is stepped through.
            override fun onUpgrade(db: SQLiteDatabase, version: Int) { steps += version }
        }
        val added = object : DatabaseTable {
            override fun createTable(db: SQLiteDatabase) = db.execSQL("CREATE TABLE added (a INTEGER)")
            // Fails the test if a newly created table is stepped through.
            override fun onUpgrade(db: SQLiteDatabase, version: Int) = error("new tables skip the steps")
        }
        val helper = object : DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 2) {
            override fun getTables() = arrayListOf(existing, added)
            // For version 2 it creates the added table and returns it; any other version creates
            // nothing.
            override fun getTablesForVersion(db: SQLiteDatabase, version: Int) =
                if (version == 2) arrayListOf<DatabaseTable>(added).onEach { it.createTable(db) } else arrayListOf()
        }
        // The stored tables version of 158 is the starting point, so steps 159 and 160 are
        // expected on the existing table.
        VelratoAppBase.prefs.putInt(158, DatabaseHelper.DATABASE_TABLES_VERSION)
        // create(null) gives an in-memory database, which is passed straight to onUpgrade.
        val db = SQLiteDatabase.create(null)

        helper.onUpgrade(db, 1, 2)

        assertTrue("added" in names(db, "table"))
        assertEquals(listOf(159, 160), steps)
        assertEquals(160, VelratoAppBase.prefs.getInt(DatabaseHelper.DATABASE_TABLES_VERSION, 0))
    }
}
