/*
 * Runs the coach's sync tasks against a `SyncTestServer`, some through WorkManager and some by
 * calling the task directly. The login and selected-client tests enqueue work through the app's
 * worker manager and wait for it to end. They then read the repositories or tables. The food-plan,
 * permission and coach-connection tests build their task or requester by hand, with the API client
 * from `CoachProviders`. `serverCall` seeds server data as another client would, using the
 * server's own account.
 */
package velrato.android.coaching

import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionsDataMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.domain.sync.worker.awaitEnd
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.mapCursor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientDownloadFoodPlans
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask

/**
 * The coach's sync tasks as the sync workers get them from the application component, against the
 * stand-in server: the client list (through the login sync), the selected client's club events (through its
 * sync worker), a client's food plans, the member's permissions, and the coach
 * finder's connections.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoachSyncTasksTest {

    private val sync = SyncTestServer()
    private val server = sync.server
    /**
     * Providers from the application component, so repositories and API clients match what the
     * workers use.
     */
    private val providers = CoachProviders(CommonInjector.applicationComponent)

    /**
     * Member id 12 is what the permission test's path expects.
     */
    @Before
    fun member() = VelratoAppBase.prefs.putLong(12, "member.member_id")

    @After
    fun stopServer() = server.stop()

    /**
     * Every call here sends a JSON body, even a DELETE, which OkHttp allows.
     */
    private fun serverCall(method: String, path: String, json: String) {
        val request = Request.Builder().url(server.url + path).method(method, json.toRequestBody("application/json".toMediaType()))
            .header("Authorization", Credentials.basic(SyncTestServer.EMAIL, SyncTestServer.PASSWORD)).build()
        OkHttpClient().newCall(request).execute().close()
    }

    /** Runs the login sync as the app enqueues it after a login, through WorkManager. */
    private fun loginSync(workManager: WorkManager) {
        SyncWorkerManager().also { it.context = sync.context }.enqueueSync(FitnessSyncWorkerType.LOGIN_SYNC.type)
        workManager.awaitEnd()
    }

    @Test
    fun theLoginSyncBringsTheClientListOnlyInAClubTheUserCoaches() {
        // The client exists on the server before any sync.
        serverCall("POST", "v1/coach/club/5/client", """{"firstname":"Cas","lastname":"Mol"}""")
        val workManager = TestWorkManager.start(sync.context)

        // User 77 is in club 5 but does not coach there, so the login sync must not ask for the
        // club's client list.
        sync.put("v1/user/current", """{"id":77,"clubs":[5]}""")
        loginSync(workManager)
        assertTrue(server.received.none { it.path == "v1/coach/club/5/client" && it.method == "GET" })

        // With club 5 in `coach_clubs`, the next login sync downloads the client list.
        sync.put("v1/user/current", """{"id":77,"clubs":[5],"coach_clubs":[5]}""")
        loginSync(workManager)

        val clients = runBlocking { providers.coachClientRepository().findClients("", 20, 0) }
        assertEquals(listOf("Cas Mol"), clients.map { it.displayName() })
    }

    @Test
    fun theSelectedClientsSyncBringsTheClientsClubEvents() {
        val workManager = TestWorkManager.start(sync.context)
        // The pipe-delimited coach clubs pref includes the client's club 5.
        VelratoAppBase.prefs.putString("profile.coach_clubs", "|5|")
        // `clubEvents = true` on the selected client; the event path uses its user id 31.
        val client = CoachClient(memberId = 9, userId = 31, clubId = 5, firstName = "Ann", lastName = "Lee", clubEvents = true)
        providers.coachClientDataMapper().apply { save(client); select(client) }
        sync.put("v1/user/31/event/4", """{"guid":"yoga","start_time":"09:00","end_time":"10:00","start_date":1800000000,"end_date":1800003600,"all_day":0}""")

        providers.syncWorkerManager().enqueueClientSync(9, FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        // Polls up to 200 times: while no club_event row exists, it waits for the enqueued work to
        // end and sleeps 50 ms. Work the sync enqueues later is picked up by a later round.
        repeat(200) { if (sync.count("club_event") == 0) { workManager.awaitEnd(); Thread.sleep(50) } }

        // The stored event takes its remote id 4 from the server path.
        assertEquals(1, sync.count("club_event", "guid = 'yoga' AND remote_id = 4"))
    }

    @Test
    fun aClientsFoodPlansComeInOnlyWithFoodPlanAccess() = runBlocking {
        serverCall("POST", "v1/coach/member/9/foodplan", """{"protein":120.0,"carbs":200.0,"fat":60.0}""")
        serverCall("POST", "v1/coach/member/9/foodplan", """{"protein":90.0,"carbs":150.0,"fat":40.0}""")
        // Deleting plan 2 leaves only the plan with protein 120 on the server.
        serverCall("DELETE", "v1/coach/member/9/foodplan/2", "{}")
        // Only the download path is wired: a requester with a fresh mapper and the server's
        // Retrofit client.
        val task = CoachClientFoodPlanSyncTask().also {
            it.coachClientDownloadFoodPlans = CoachClientDownloadFoodPlans().also { download ->
                download.coachClientFoodPlanRequester = CoachClientFoodPlanRequester().also { requester ->
                    requester.mapper = FoodPlanMapper()
                    requester.retrofitApiClient = sync.retrofitApiClient()
                }
            }
        }
        val client = CoachClient(memberId = 9, userId = 31, clubId = 5)

        // Without `foodPlanAccess` the sync sends no GET for the client's plans.
        task.sync(client)
        assertTrue(server.received.none { it.path == "v1/coach/member/9/foodplan" && it.method == "GET" })

        client.foodPlanAccess = true
        task.sync(client)

        val stored = SelectDatabaseOperation(SqlQueryBuilder().from(FoodPlanTable.tableName).build()).execute().mapCursor(FoodPlanMapper())
        // With access, only the remaining plan is stored, and the FOOD_PLAN timestamp for member 9
        // is set above 0.
        assertEquals(listOf(120f), stored.map { it.protein })
        assertTrue(CoachClientSyncTimestampTracker.getLastSyncTimestamp(CoachClientSyncTimestampTracker.Options.FOOD_PLAN, 9).getMillis() > 0)
    }

    @Test
    fun theMembersPermissionsAreKeptByName() {
        // Grants member 12 the first permission option, named by its technical name.
        serverCall("POST", "v1/coach/member/12/permission", """{"club_id":5,"technical_name":"${MemberPermissionsOption.entries.first().technicalName}"}""")
        val task = MemberPermissionsSyncTask().also {
            it.memberPermissionsRequester = MemberPermissionsRequester().also { requester ->
                requester.memberPermissionsMapper = MemberPermissionsMapper()
                requester.coachApiClient = providers.coachApiClient()
            }
            it.memberPermissionPrefsDataMapper = MemberPermissionPrefsDataMapper()
        }

        // `sync` gives an Rx result; `toBlocking().value()` waits for it on this thread.
        task.sync(false).toBlocking().value()

        // The permission GET identifies the user with `user_id=77`.
        assertTrue(server.received.any { it.path == "v1/coach/member/12/permission" && it.method == "GET" && it.query!!.contains("user_id=77") })
        assertTrue(MemberPermissionsRepository().canMemberDoAction(MemberPermissionsOption.entries.first()))
        // After `deleteAll` the same check is false, so the answer comes from the stored
        // permission rows.
        MemberPermissionsDataMapper().deleteAll()
        assertFalse(MemberPermissionsRepository().canMemberDoAction(MemberPermissionsOption.entries.first()))
    }

    @Test
    fun aMemberConnectsWithACoachAndLeavesAgain() = runBlocking {
        val requester = ClubMemberCoachesRequester().also { it.coachApiClient = providers.coachApiClient() }

        // Connects user 77 in club 5 with coaches 40 and 41; the ids are sorted before comparing,
        // so their order does not matter.
        requester.connectCoach(5, 77, 40)
        requester.connectCoach(5, 77, 41)
        assertEquals(listOf(40L, 41L), requester.getCoachMemberIds(5, 77).sorted())

        // Disconnecting coach 40 leaves only 41.
        requester.disconnectCoach(5, 77, 40)
        assertEquals(listOf(41L), requester.getCoachMemberIds(5, 77))
    }
}
