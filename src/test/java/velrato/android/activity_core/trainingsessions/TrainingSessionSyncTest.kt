/*
 * Runs training-session sync against a StandInServer: local changes go up, server sessions and
 * deletions come down, a coach reads another user's sessions, fitpoints go up once and come back
 * counted, and a refused upload keeps the change. The fields build one API client pointed at the
 * server, which the session sync and the fitpoints sync both use. TrainingSessionSyncTask wraps
 * the session sync. Before each test, setUp registers an account, stores the server URL and user
 * id 7 in prefs, and signs in. postOnServer writes directly over HTTP with basic auth, so the
 * server holds data the app did not send.
 */
package velrato.android.activity_core.trainingsessions

import android.app.Application
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.serverClient
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class TrainingSessionSyncTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The server starts when the instance is built, once per test because JUnit builds a new
     * instance each time, and stopServer stops it after the test.
     */
    private val server = StandInServer().start()

    // Built as DaggerFitnessApplicationComponent builds them.
    private val apiClient = serverClient(app).apply { microservicesNetworkingFactory.userDetails = UserDetails().also { it.context = app } }
    /**
     * Both syncs get this same apiClient, so every request lands on the one StandInServer.
     */
    private val sessionsSync = TrainingSessionsSync().apply {
        retrofitApiClient = apiClient
        userDetails = UserDetails()
        // The permission interactor gets plain default objects; no test here changes them.
        syncPermissionInteractor = SyncPermissionInteractor().also {
            it.userDetails = UserDetails()
            it.clubFeatures = ClubFeatures()
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        }
    }
    /**
     * The task hands its work to sessionsSync. Its results are read with toBlocking().value(),
     * which also rethrows a failure.
     */
    private val syncTask = TrainingSessionSyncTask().apply { trainingSessionsSync = sessionsSync }
    private val fitpointsSync = TrainingSessionsFitpointsSync().apply {
        retrofitApiClient = apiClient
        userDetails = UserDetails()
    }

    @Before
    fun setUp() {
        // The returned database is not kept; the tests reach sessions only through
        // TrainingSessionRepository.
        TestDatabase.open()
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        // User id 7 is what the sync paths use, as in services/users/7/training-sessions.
        VelratoAppBase.prefs.putInt(7, "profile.userid")
        signIn("anna@example.org", "secret")
    }

    @After
    fun stopServer() = server.stop()

    /** Writes on the server as another device of the user does; gives the server's id. */
    private fun postOnServer(path: String, json: String, delete: Boolean = false): String {
        val request = Request.Builder().url(server.url + path)
            .header("Authorization", okhttp3.Credentials.basic("anna@example.org", "secret"))
            .method(if (delete) "DELETE" else "POST", json.toRequestBody("application/json".toMediaType())).build()
        // The !! throws if the response has no body, which fails the test at this point.
        val body = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        // Only the first "id":<digits> match in the response is taken as the server's id.
        return Regex("\"id\":(\\d+)").find(body)?.groupValues?.get(1).orEmpty()
    }

    /**
     * A fixed completedAt makes the session count as finished; fitpoints defaults to zero.
     */
    private fun session(id: String, fitpoints: Int = 0) = TrainingSession(id = id, userId = 7, completedAt = Timestamp.Factory.fromMillis(1_700_000_000_000), fitpoints = fitpoints)

    @Test
    fun aSessionChangedHereGoesUpAndKeepsTheServersId() = runBlocking {
        // markModified flags the session as a local change that sendLocalChanges picks up.
        TrainingSessionRepository.save(session("s-1").apply { markModified() })

        // sendLocalChanges reports how many sessions it sent: here exactly one.
        assertEquals(1, syncTask.sendLocalChanges().toBlocking().value())

        // single() fails if the session went up twice or not at all.
        val sent = server.received.single { it.method == "POST" && it.path.startsWith("services/") }
        assertEquals("services/users/7/training-sessions", sent.path)
        assertTrue(sent.body.contains("\"guid\":\"s-1\""))
        val stored = TrainingSessionRepository.findById("s-1")!!
        // The server gave a positive id, and the upload cleared the modified flag. The session is
        // still finished because completedAt was set.
        assertTrue(stored.remoteId!! > 0)
        assertFalse(stored.isModified)
        assertTrue(stored.isFinished())
    }

    @Test
    fun theServersSessionsComeDownAndItsDeletionsRemoveStoredOnes() = runBlocking {
        // s-2 exists only on the server, with completed_at null, so after download it must not
        // count as finished.
        postOnServer("services/users/7/training-sessions", """{"guid":"s-2","user_id":7,"date":1700000000000,"completed_at":null,"fitpoints":0}""")
        // s-3 is created on the server and then deleted there, while an unmodified copy is stored
        // locally.
        val deletedId = postOnServer("services/users/7/training-sessions", """{"guid":"s-3","user_id":7,"date":1700000000000,"completed_at":null,"fitpoints":0}""")
        postOnServer("services/users/7/training-sessions/$deletedId", "", delete = true)
        TrainingSessionRepository.save(session("s-3"))
        // A session changed here keeps its change over the server's copy until it has gone up.
        TrainingSessionRepository.save(session("s-4").apply { markModified() })

        // After this sync, s-4 is no longer modified, which shows the sync also sent local changes
        // up.
        syncTask.sync(false).toBlocking().value()

        assertEquals(7L, TrainingSessionRepository.findById("s-2")!!.userId)
        assertFalse(TrainingSessionRepository.findById("s-2")!!.isFinished())
        assertNull(TrainingSessionRepository.findById("s-3"))
        assertFalse(TrainingSessionRepository.findById("s-4")!!.isModified)
    }

    @Test
    fun aCoachDownloadsTheSessionsOfTheSelectedClient() = runBlocking {
        postOnServer("services/users/12/training-sessions", """{"guid":"c-1","user_id":12,"date":1700000000000,"completed_at":null,"fitpoints":0}""")
        // With userId set to 12, sessionsSync reads the sessions of user 12 rather than the
        // signed-in user 7.
        sessionsSync.userId = 12

        sessionsSync.sync(true)

        assertEquals(12L, TrainingSessionRepository.findById("c-1")!!.userId)
    }

    @Test
    fun finishedSessionsHandTheirFitpointsToTheServiceOnceAndTakeItsCount() = runBlocking {
        // f-1 is finished but not marked modified, so only the fitpoints sync acts on it.
        TrainingSessionRepository.save(session("f-1", fitpoints = 12))

        fitpointsSync.sync(sendToServer = true)
        // The second call must send nothing: exactly one fitpoints POST is expected below.
        fitpointsSync.sync(sendToServer = true)

        val sent = server.received.filter { it.method == "POST" && it.path.startsWith("services/") }
        assertEquals(listOf("services/fitpoints/users/7/training-sessions"), sent.map { it.path })
        assertTrue(TrainingSessionRepository.findById("f-1")!!.isFitpointsSynced)

        // The service counts the session anew.
        postOnServer("services/fitpoints/users/7/training-sessions", """{"guid":"f-1","user_id":7,"date":0,"completed_at":1,"fitpoints":15}""")
        fitpointsSync.sync(sendToServer = false)
        assertEquals(15, TrainingSessionRepository.findById("f-1")!!.fitpoints)
    }

    @Test
    fun aRefusedUploadFailsTheSyncAndKeepsTheChange() = runBlocking {
        TrainingSessionRepository.save(session("s-5").apply { markModified() })
        // Signing in again with a wrong password makes the server refuse the upload.
        signIn("anna@example.org", "wrong")

        // runCatching turns the exception from toBlocking().value() into a failed Result.
        assertTrue(runCatching { syncTask.sync(false).toBlocking().value() }.isFailure)

        // The modified flag survives the failure, so the change is still waiting to go up.
        assertTrue(TrainingSessionRepository.findById("s-5")!!.isModified)
    }
}
