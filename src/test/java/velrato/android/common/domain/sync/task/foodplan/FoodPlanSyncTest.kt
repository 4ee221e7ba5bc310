/*
 * Runs the food plan sync task against a local test server and then checks the rows left in the
 * food_plan table. Each test first seeds data. Local plans go in through InsertFoodPlans, and
 * server plans go in through sync.put. The test then calls sync on a freshly wired task one or
 * more times and reads back plan id, protein and dirty flag. The server is stopped after every
 * test.
 */
package velrato.android.common.domain.sync.task.foodplan

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class FoodPlanSyncTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server and the
     * database reached through it.
     */
    private val sync = SyncTestServer()
    private val planPath = "v1/user/current/foodplan"

    @After
    fun stopServer() = sync.server.stop()

    /**
     * Points the requester at the test server's Retrofit client. Each call builds a new requester,
     * so download and upload in task() do not share one.
     */
    private fun requester() = FoodPlanRequester().also {
        it.mapper = FoodPlanMapper()
        it.retrofitApiClient = sync.retrofitApiClient()
    }

    /** The food plan sync task as the fitness component builds it. */
    private fun task() = FoodPlanSyncTask().also { task ->
        task.foodPlanSyncInteractor = FoodPlanSyncInteractor().also { it.foodPlanMapper = FoodPlanMapper() }
        task.downloadFoodPlans = DownloadFoodPlans().also { it.foodPlanRequester = requester() }
        // Permission checks read the same user details and context as the test server. This lets
        // the prefs a test sets, such as the enabled club features, decide what the sync may do.
        task.syncPermissionInteractor = SyncPermissionInteractor().also {
            it.userDetails = sync.userDetails
            it.clubFeatures = ClubFeatures().also { features -> features.context = sync.context; features.userDetails = sync.userDetails }
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        }
        task.foodPlanRequester = requester()
    }

    /**
     * Ordering by protein makes the row order fixed. In the first test the server plan (protein
     * 90) is row 0 and the uploaded local plan (protein 140) is row 1.
     */
    private fun plans() = sync.database.rawQuery("SELECT plan_id, protein, dirty FROM food_plan ORDER BY protein", null).use { cursor ->
        generateSequence { if (cursor.moveToNext()) Triple(cursor.getLong(0), cursor.getFloat(1), cursor.getInt(2)) else null }.toList()
    }

    @Test
    fun `a new plan is sent and keeps the server's id, and the server's plans are downloaded once nutrition is on`() {
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("NUTRITION"))
        sync.put(planPath, """{"id":500,"protein":90,"carbs":200,"fat":50}""")
        // A local plan with no ids and protein 140, which the sync is expected to PUT to the
        // server.
        runBlocking { InsertFoodPlans(listOf(FoodPlan(null, null, 140f, 250f, 70f, true))).apply { mapper = FoodPlanMapper() }.execute() }

        runBlocking { task().sync() }

        val sent = sync.requests("PUT", planPath).last()
        assertTrue(sent.body, "\"protein\":140" in sent.body)
        val plans = plans()
        assertEquals(2, plans.size)
        // Row 0 is the downloaded plan. It keeps the server's id 500 and is not marked dirty.
        assertEquals(500L to 0, plans[0].first to plans[0].third)
        // The uploaded plan now has an id the server gave it, distinct from 500, and its dirty
        // flag is cleared.
        assertTrue(plans[1].first > 0 && plans[1].first != 500L && plans[1].third == 0)

        // A second sync must not add duplicates of either plan.
        runBlocking { task().sync() }
        assertEquals(2, plans().size)
    }

    @Test
    fun `the first download replaces the stored plans, later ones remove the plans deleted on the server`() {
        // A stored, non-dirty plan with id 77 that the first download should drop.
        runBlocking { InsertFoodPlans(listOf(FoodPlan(null, 77, 10f, 10f, 10f, false))).apply { mapper = FoodPlanMapper() }.execute() }
        sync.put(planPath, """{"id":500,"protein":90,"carbs":200,"fat":50}""")

        runBlocking { task().sync() }
        assertEquals(listOf(500L), plans().map { it.first })

        // Deletes plan 500 directly on the server with basic credentials, bypassing the app, so
        // only the next sync can notice it.
        val delete = okhttp3.Request.Builder().url(sync.server.url + planPath + "/500")
            .header("Authorization", okhttp3.Credentials.basic(SyncTestServer.EMAIL, SyncTestServer.PASSWORD)).delete().build()
        okhttp3.OkHttpClient().newCall(delete).execute().close()
        runBlocking { task().sync() }
        assertTrue(plans().isEmpty())
    }

    @Test
    fun `a download the server refuses fails the sync and keeps its time, so the next sync brings the plans`() {
        sync.put(planPath, """{"id":500,"protein":90,"carbs":200,"fat":50}""")
        // A wrong stored password makes the server refuse the download.
        VelratoAppBase.prefs.putEncryptedString("profile.password", "wrong")
        assertTrue(runCatching { runBlocking { task().sync() } }.isFailure)
        // The failed sync leaves the last sync timestamp at 0.
        assertEquals(0L, FoodPlanSyncInteractor().getLastSyncTimestamp(null))

        VelratoAppBase.prefs.putEncryptedString("profile.password", SyncTestServer.PASSWORD)
        runBlocking { task().sync() }
        assertEquals(listOf(500L), plans().map { it.first })
    }
}
