package velrato.android.features.achievements

import android.app.Application
import androidx.work.WorkInfo
import androidx.work.WorkManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.domain.sync.worker.awaitEnd
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.features.achievements.domain.sync.AchievementSyncWorkerType
import velrato.stubs.server.StandInServer

/**
 * The achievements' background sync: the worker as WorkManager makes it, injected through the
 * achievements' component, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class AchievementSyncTest {

    /**
     * The same application is used for WorkManager and for the context of the sync manager.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StandInServer().start()
    private val database = TestDatabase.open()
    private lateinit var workManager: WorkManager

    @Before
    fun setUp() {
        workManager = TestWorkManager.start(app)
        server.addAccount("ann@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        // Signs in with the account just added, on the server the prefs now point to.
        signIn("ann@example.org", "secret")
    }

    @After
    fun stopServer() = server.stop()

    /**
     * POSTs the JSON body to the given path with the account's basic credentials; the response is
     * only closed.
     */
    private fun put(path: String, json: String) {
        val request = Request.Builder().url(server.url + path)
            .header("Authorization", okhttp3.Credentials.basic("ann@example.org", "secret"))
            .post(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().close()
    }

    private fun runSync(): WorkInfo {
        // The context is set before enqueueSync, which needs it to reach WorkManager.
        SyncWorkerManager().also { it.context = app }.enqueueSync(AchievementSyncWorkerType.ACHIEVEMENT_SYNC.type)
        // Returns the last WorkInfo once all work has ended.
        return workManager.awaitEnd().last()
    }

    /**
     * Reads the single COUNT(*) value; use closes the cursor.
     */
    private fun count(table: String) = database.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun theDefinitionsComeOnceAWeekAndTheEarnedAchievementsEachRun() {
        put("v1/achievement/definition", """{"id":1,"name":"First workout"}""")
        put("v1/achievement/instance", """{"id":10,"achievement_id":1,"user_id":7,"timestamp":1700000000}""")

        // The first run fetches both definitions and instances, so each table gets one row.
        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)
        assertEquals(1, count("achievement_definition"))
        assertEquals(1, count("achievement_instance"))

        put("v1/achievement/definition", """{"id":2,"name":"Ten workouts"}""")
        put("v1/achievement/instance", """{"id":11,"achievement_id":1,"user_id":7,"timestamp":1700100000}""")

        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)
        // A second definition was posted, but the count stays 1 because definitions are not
        // fetched again within the week. The instance count rises to 2.
        assertEquals(1, count("achievement_definition"))
        assertEquals(2, count("achievement_instance"))
    }

    @Test
    fun aClubWithoutTheActivityCalendarSkipsTheSync() {
        // As the test's name says, this primary club has no activity calendar. The worker still
        // ends SUCCEEDED but stores no definitions.
        VelratoAppBase.prefs.putLong(12, "profile.primary_club")
        put("v1/achievement/definition", """{"id":1,"name":"First workout"}""")

        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)
        assertEquals(0, count("achievement_definition"))
    }
}
