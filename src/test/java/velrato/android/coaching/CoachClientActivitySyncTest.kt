/*
 * Checks the coach-client activity sync task against a local test server and database. The first
 * sync is expected to drop an unfinished local activity that the server does not have. A later
 * sync is expected to take a changed duration and a deletion made directly on the server. `task()`
 * builds a fresh task for each run, wiring every dependency by hand. Its requester talks to
 * `sync.server` through the server's Retrofit factory.
 */
package velrato.android.coaching

import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.sync.activity.ActivitySyncInteractor
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientActivitySyncTask
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor

/**
 * A coach client's activities as the selected client's sync brings them: the first sync replaces
 * the client's planned activities with the server's, later ones store what changed, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoachClientActivitySyncTest {

    /**
     * The server, database, context and user details shared by the task and the assertions; one
     * instance per test, since JUnit builds a new test object for each test method.
     */
    private val sync = SyncTestServer()
    /**
     * Base path of member 9's activity instances; the 9 has to match `memberId` of the
     * `CoachClient` set in `task()`.
     */
    private val path = "v1/coach/member/9/activity/instance"

    /**
     * Stops the server after each test so the next test's `SyncTestServer` starts from nothing.
     */
    @After
    fun stopServer() = sync.server.stop()

    /**
     * Each call gives a new, fully wired task, so the second sync in the test shares no in-memory
     * state with the first; only the database, prefs and server carry over.
     */
    private fun task() = CoachClientActivitySyncTask().also { task ->
        task.activitySyncInteractor = ActivitySyncInteractor().also { it.activityMapper = ActivityMapper() }
        // The permission interactor reads the same user details and context as the server helper,
        // so permission checks see the account the server knows.
        task.syncPermissionInteractor = SyncPermissionInteractor().also {
            it.userDetails = sync.userDetails
            it.clubFeatures = ClubFeatures().also { features -> features.context = sync.context; features.userDetails = sync.userDetails }
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        }
        // Only the requester reaches the network; pointing its Retrofit factory at `sync.server`
        // sends every activity request to the test server.
        task.coachClientActivityRequester = CoachClientActivityRequester().also {
            it.activityCoreApiClient = ActivityCoreApiClient().also { client -> client.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory }
        }
        task.activityDataMapper = ActivityDataMapper().also { it.activityMapper = ActivityMapper() }
        task.activityRepository = ActivityRepository().also { it.activityMapper = ActivityMapper() }
        // The user id 31 matches `user_id` in the seeded rows and server JSON.
        task.coachClient = CoachClient(memberId = 9, userId = 31, clubId = 5)
    }

    @Test
    fun theClientsPlannedActivitiesAreReplacedFirstThenKeptInStep() = runBlocking {
        // Two server-side instances, 801 and 802, both for user 31; 802 has no duration.
        sync.put("$path/801", """{"act_id":5,"user_id":31,"duration":600}""")
        sync.put("$path/802", """{"act_id":6,"user_id":31}""")
        // Two local rows: 700 unfinished and 701 finished, neither known to the server.
        sync.database.execSQL("INSERT INTO activity (activity_definition_id, remote_id, user_id, finished) VALUES (7, 700, 31, 0), (8, 701, 31, 1)")

        task().sync(false)
        // The unfinished 700 is gone after the first sync; a total of three matches the finished
        // 701 kept plus the server's 801 and 802.
        assertEquals(0, sync.count("activity", "remote_id = 700"))
        assertEquals(3, sync.count("activity"))

        // A local-only change to 801, so the next assertion can show the later sync keeps this
        // column while updating the duration.
        sync.database.execSQL("UPDATE activity SET club_id = 5 WHERE remote_id = 801")
        sync.put("$path/801", """{"act_id":5,"user_id":31,"duration":900}""")
        // Deletes 802 on the server as another client would, using the server's own account
        // credentials; `close()` releases the response.
        val delete = Request.Builder().url(sync.server.url + "$path/802")
            .header("Authorization", Credentials.basic(SyncTestServer.EMAIL, SyncTestServer.PASSWORD)).delete().build()
        OkHttpClient().newCall(delete).execute().close()
        // Changes a club-features pref before the second sync; the new task's `ClubFeatures` is
        // built after this line.
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("amount_of_fitness_clubs"))
        task().sync(false)

        // The server-side deletion reaches the local table, and 801 carries both the server's new
        // duration of 900 and the local club_id 5.
        assertEquals(0, sync.count("activity", "remote_id = 802"))
        assertEquals(1, sync.count("activity", "remote_id = 801 AND duration = 900 AND club_id = 5"))
    }
}
