package velrato.android.common.domain.cleaner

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
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CleanTasksTest {

    @Test
    fun clearingTheUserSignsOutAndForgetsTheSyncTimesButKeepsTheInstallId() {
        val prefs = VelratoAppBase.prefs
        prefs.putString("profile.email", "ann@example.com")
        prefs.putString("profile.password", "secret")
        prefs.putString("profile.authtype", "basic")
        InstallIdPrefsInteractor().createInstallId()
        val installId = prefs.getString(InstallIdPrefsInteractor.INSTALL_ID)
        VelratoAppBase.syncPrefs.setTimestamp(5, "sync")

        runBlocking { UserCleanTask().apply { context = RuntimeEnvironment.getApplication() }.clean() }

        assertFalse(prefs.hasNonNoneAuthType())
        assertFalse(prefs.hasPreference("profile.email"))
        assertEquals(installId, prefs.getString(InstallIdPrefsInteractor.INSTALL_ID))
        assertTrue(VelratoAppBase.syncPrefs.preferences.all.isEmpty())
    }

    @Test
    fun clearingFoodPlansEmptiesTheirTable() {
        val db = TestDatabase.open()
        runBlocking { InsertFoodPlans(listOf(FoodPlan(null, null, 120f, 250f, 60f, true))).apply { mapper = FoodPlanMapper() }.execute() }

        runBlocking { FoodPlanCleanTask().clean() }

        assertEquals(0, db.rawQuery("SELECT COUNT(*) FROM ${FoodPlanTable.tableName}", null).use { it.moveToFirst(); it.getInt(0) })
    }
}
