/*
 * Runs clean tasks against the app's preferences and database under Robolectric and checks what
 * each one leaves behind. The first test fills sign-in preferences, an install id and a sync
 * timestamp, then expects the user task to clear the credentials and sync times but keep the
 * install id. The second fills the food plan, group and body metric tables and expects their three
 * tasks to empty them. Some tasks get their context or mapper as a field set before clean is
 * called.
 */
package velrato.android.common.domain.cleaner

import android.content.ContentValues
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.cleaner.task.user.FoodPlanCleanTask
import velrato.android.common.domain.cleaner.task.user.UserCleanTask
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import velrato.android.features.progress.domain.cleaner.UserBodyMetricCleanTask
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.virtuagym.domain.cleaner.task.GroupsCleanTask
import velrato.android.virtuagym.domain.db.group.GroupDataMapper

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CleanTasksTest {

    @Test
    fun clearingTheUserSignsOutAndForgetsTheSyncTimesButKeepsTheInstallId() {
        val prefs = VelratoAppBase.prefs
        prefs.putString("profile.email", "ann@example.com")
        prefs.putString("profile.password", "secret")
        prefs.putString("profile.authtype", "basic")
        // The install id is created and read before the clean so it can be compared afterwards.
        InstallIdPrefsInteractor().createInstallId()
        val installId = prefs.getString(InstallIdPrefsInteractor.INSTALL_ID)
        VelratoAppBase.syncPrefs.setTimestamp(5, "sync")

        runBlocking { UserCleanTask().apply { context = RuntimeEnvironment.getApplication() }.clean() }

        assertFalse(prefs.hasNonNoneAuthType())
        assertFalse(prefs.hasPreference("profile.email"))
        assertEquals(installId, prefs.getString(InstallIdPrefsInteractor.INSTALL_ID))
        // All sync preferences are gone, not just the one written above.
        assertTrue(VelratoAppBase.syncPrefs.preferences.all.isEmpty())
    }

    @Test
    fun clearingTheUsersStoredDataEmptiesItsTables() {
        // Opening the database installs the application component before any rows are written.
        val db = TestDatabase.open()
        // The food plan goes in through its insert operation, and the other two tables get direct
        // row inserts.
        runBlocking { InsertFoodPlans(listOf(FoodPlan(null, null, 120f, 250f, 60f, true))).apply { mapper = FoodPlanMapper() }.execute() }
        db.insert("fitgroup", null, ContentValues().apply { put("group_id", 7); put("name", "Runners") })
        db.insert(BodyMetricTable.tableName, null, ContentValues().apply {
            put(BodyMetricTable.typeColumn, "weight"); put(BodyMetricTable.valueColumn, 70f)
            put(BodyMetricTable.modifiedColumn, 1); put(BodyMetricTable.timestampColumn, 1); put(BodyMetricTable.deletedColumn, 0)
        })

        runBlocking {
            FoodPlanCleanTask().clean()
            GroupsCleanTask().apply { groupDataMapper = GroupDataMapper() }.clean()
            UserBodyMetricCleanTask().apply { bodyMetricDataMapper = BodyMetricDataMapper() }.clean()
        }

        for (table in listOf(FoodPlanTable.tableName, "fitgroup", BodyMetricTable.tableName)) {
            // The table name is the assertion message, so a failure names the table that was left
            // non-empty.
            assertEquals(table, 0, db.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) })
        }
    }
}
