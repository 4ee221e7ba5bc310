/*
 * Runs HabitSyncTask, with its sync permission interactor wired by hand, against a StandInServer
 * holding one signed-in account. Each test checks the habit table and the server's habits list,
 * which is read back with plain OkHttp calls. The sync's value is compared as a count: 2 after one
 * upload and one download, 0 where the club setup doesn't offer habits, and 1 after a single
 * download. The tests cover an upload and a download, an update to an uploaded habit, a failing
 * server, and a complete download after the clean task.
 */
package velrato.android.features.habits

import android.app.Application
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.HabitSyncInteractor
import velrato.android.features.habits.domain.db.habit.UserHabitCleanTask
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.stubs.server.StandInServer

/**
 * The habit sync of the sync workers against the server stand-in's habits service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HabitSyncTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A new server for each test instance, which stopServer ends after each test.
     */
    private val server = StandInServer().start()

    @Before
    fun signInToTheServer() {
        TestDatabase.open()
        server.addAccount("ann@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        VelratoAppBase.prefs.putInt(7, "profile.userid")
        // Signs in only once the account exists and the prefs point at this server.
        signIn("ann@example.org", "secret")
    }

    @After
    fun stopServer() = server.stop()

    /** The task as the app's component builds it. */
    private fun syncTask() = HabitSyncTask().also {
        // One UserDetails, holding the context and a resource retriever, is shared by the
        // permission interactor and the club features.
        val userDetails = UserDetails().also { details ->
            details.context = app
            details.resourceRetriever = ResourceRetrieverImpl(app)
        }
        it.syncPermissionInteractor = SyncPermissionInteractor().also { permission ->
            permission.userDetails = userDetails
            permission.clubFeatures = ClubFeatures().also { features -> features.userDetails = userDetails; features.context = app }
            permission.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        }
    }

    /**
     * Calls the habits service directly, authenticated as the account, and parses the response
     * body as JSON. use closes the response afterwards.
     */
    private fun serverCall(method: String, body: String? = null): JSONObject {
        val request = Request.Builder().url(server.url + "services/habits")
            .header("Authorization", okhttp3.Credentials.basic("ann@example.org", "secret"))
            .method(method, body?.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /**
     * The habit list sits under data.habits in the service's reply.
     */
    private fun serverHabits() = serverCall("GET").getJSONObject("data").getJSONArray("habits").let { list ->
        (0 until list.length()).map { list.getJSONObject(it) }
    }

    private fun stored() = runBlocking { HabitRepository().getHabits() }

    /**
     * A new dirty local habit with no remote id, goal 8000, and Monday and Friday as preferred
     * days.
     */
    private fun newHabit() = Habit(
        null, null, 7, "steps", true, 8000f, setOf(Habit.Day.MONDAY, Habit.Day.FRIDAY), null, null,
        Timestamp.fromMillis(1_690_000_000_000), null, Timestamp.fromMillis(1_700_000_000_000), true
    )

    @Test
    fun aNewHabitIsSentUnderItsGuidAndTheServersHabitsComeDown() {
        // Creates a habit with guid web-1 and days "2,4" on the server, so the sync has one habit
        // to download while it uploads the new local one.
        serverCall("POST", """{"guid":"web-1","user_id":7,"habit_type":"workout","enabled":true,"daily_goal":1,"preferred_days":"2,4","timestamp_start":1690000000000,"timestamp_edit":1700000000000}""")
        val localId = runBlocking { HabitDataMapper().insert(newHabit()) }

        // toBlocking waits for the sync's single value, which is 2 here: the habit sent and the
        // habit received.
        assertEquals(2, syncTask().sync(false).toBlocking().value().toInt())

        val sent = stored().single { it.id == localId }
        assertEquals(false, sent.dirty)
        val fromWeb = stored().single { it.remoteId == "web-1" }
        // Days "2,4" map to Tuesday and Thursday. In the other direction, the upload writes Monday
        // and Friday as "1,5".
        assertEquals(setOf(Habit.Day.TUESDAY, Habit.Day.THURSDAY), fromWeb.preferredDays)
        // After the upload the local habit has a remote id, and the server holds the habit under
        // that guid.
        val onServer = serverHabits().single { it.getString("guid") == sent.remoteId }
        assertEquals("1,5", onServer.getString("preferred_days"))
        assertEquals(8000.0, onServer.getDouble("daily_goal"), 0.0)

        // A change is written over the habit's copy on the server.
        runBlocking { HabitDataMapper().update(sent.copy(dailyGoal = 10000f, dirty = true)) }
        syncTask().sync(false).toBlocking().value()
        // The server still has two habits, so the change replaced its copy instead of adding
        // another.
        assertEquals(2, serverHabits().size)
        assertEquals(10000.0, serverHabits().single { it.getString("guid") == sent.remoteId }.getDouble("daily_goal"), 0.0)
        assertEquals(false, stored().single { it.id == localId }.dirty)
    }

    @Test
    fun habitsAreNotSyncedWhereTheClubsDontOfferThem() {
        // With primary club 12 set, the sync below sends nothing and returns 0.
        VelratoAppBase.prefs.putLong(12, "profile.primary_club")
        runBlocking { HabitDataMapper().insert(newHabit()) }

        assertEquals(0, syncTask().sync(false).toBlocking().value().toInt())
        assertTrue(serverHabits().isEmpty())
    }

    @Test
    fun aFailedRequestFailsTheSyncAndKeepsTheChanges() {
        // Starts a second server only to take its address, then stops it, so the sync's requests
        // go to a server that is no longer running.
        StandInServer().start().also { VelratoAppBase.prefs.putString("server_url", it.url) }.stop()
        runBlocking { HabitDataMapper().insert(newHabit()) }

        // runCatching captures the failure, so it is checked below instead of ending the test.
        val failure = runCatching { syncTask().sync(true).toBlocking().value() }.exceptionOrNull()

        assertTrue(failure != null)
        // The habit stays dirty, so a later sync can still send it.
        assertEquals(true, stored().single().dirty)
    }

    @Test
    fun afterTheCleanTheNextSyncDownloadsTheHabitsWhole() {
        serverCall("POST", """{"guid":"web-1","user_id":7,"habit_type":"workout","enabled":true,"daily_goal":1,"preferred_days":"2","timestamp_start":1690000000000,"timestamp_edit":1700000000000}""")
        // Stores a clean local copy of web-1 before the clean.
        runBlocking { HabitDataMapper().insert(newHabit().copy(remoteId = "web-1", dirty = false)) }
        // As after a download later than the server's last change.
        HabitSyncInteractor().updateSyncTimestamp(Timestamp.now().getMillis() + 86_400_000, null)

        runBlocking {
            // The clean task gets its mapper and sync interactor by hand, and afterwards the habit
            // table is empty.
            UserHabitCleanTask().also {
                it.habitDataMapper = HabitDataMapper()
                it.habitSyncInteractor = HabitSyncInteractor()
            }.clean()
        }
        assertTrue(stored().isEmpty())

        // The sync time stored before the clean was later than the server's change, yet after the
        // clean the sync downloads web-1 again and returns 1.
        assertEquals(1, syncTask().sync(false).toBlocking().value().toInt())
        assertEquals("web-1", stored().single().remoteId)
    }
}
