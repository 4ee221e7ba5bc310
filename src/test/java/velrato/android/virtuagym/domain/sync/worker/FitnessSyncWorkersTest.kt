/*
 * Runs FitnessSyncWorkerType workers end to end and checks what each one stores or sends. Each run
 * enqueues one type through SyncWorkerManager.enqueueSync, on a WorkManager that TestWorkManager
 * started with SyncTestServer's context. awaitEnd then waits for the work to end, and the last
 * WorkInfo is returned. Tests first put JSON on the server under the paths a worker reads, or seed
 * the database or prefs. They then count rows with sync.count or inspect the requests with
 * sync.requests. Some syncs are time-limited, so a second run straight after the first fails with
 * TIME_LIMIT.
 */
package velrato.android.virtuagym.domain.sync.worker

import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlinx.coroutines.runBlocking
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.worker.SyncWorker.SyncFailure
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.domain.sync.worker.awaitEnd

/**
 * The app's sync workers, each enqueued through SyncWorkerManager under its type and run by
 * WorkManager with what the app's component hands it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class FitnessSyncWorkersTest {

    /**
     * Gives the context, database and server; the server is stopped after each test.
     */
    private val sync = SyncTestServer()
    private lateinit var workManager: WorkManager

    @Before
    fun startWorkManager() {
        // WorkManager is started on the server's context before any work is enqueued.
        workManager = TestWorkManager.start(sync.context)
    }

    @After
    fun stopServer() = sync.server.stop()

    private fun run(type: FitnessSyncWorkerType): WorkInfo {
        SyncWorkerManager().also { it.context = sync.context }.enqueueSync(type.type)
        // The result is the last WorkInfo from awaitEnd, the state the test asserts on.
        return workManager.awaitEnd().last()
    }

    /**
     * The SyncFailure reason and message read from the output data become the assertion message,
     * so a failed run says why.
     */
    private fun assertSucceeded(info: WorkInfo) =
        assertEquals(SyncFailure(info.outputData).let { "${it.reason} ${it.message}" }, WorkInfo.State.SUCCEEDED, info.state)

    /**
     * values is spliced into the SQL as row tuples for activity_definition_id, remote_id,
     * duration, dirty and deleted.
     */
    private fun insertActivity(values: String) =
        sync.database.execSQL("INSERT INTO activity (activity_definition_id, remote_id, duration, dirty, deleted) VALUES $values")

    @Test
    fun theLoginSyncStoresTheProfileWithItsMemberships() {
        // The single entry in club_members is expected to become one club_member row for user 77.
        sync.put("v1/user/current", """{"id":77,"first_name":"Ann","clubs":[5],"club_members":[{"member_id":901,"club_id":5}]}""")

        assertSucceeded(run(FitnessSyncWorkerType.LOGIN_SYNC))

        assertEquals("Ann", VelratoAppBase.prefs.getString("profile.firstname"))
        assertEquals(1, sync.count("club_member", "user_id = 77"))
    }

    @Test
    fun theFullSyncBringsThePlatformSettings() {
        sync.put("v1/user/current", """{"id":77,"clubs":[5]}""")
        sync.put("v1/system/settings", """{"max_images_in_post":4}""")

        assertSucceeded(run(FitnessSyncWorkerType.FULL_SYNC))

        // The default of -1 shows that the 4 came from the settings rather than from a missing
        // key.
        assertEquals(4, VelratoAppBase.prefs.getInt("max_images_in_post", -1))
    }

    @Test
    fun theFullSyncOfAClubsUserDownloadsThePlatformsPlansAgainWithinTheWeek() {
        sync.put("v1/user/current", """{"id":77,"clubs":[5]}""")
        sync.put("v1/plan/definition/platform/40", """{"name":"Full body"}""")
        // With this feature flag set and PLAN_DEFINITION stamped now, the full sync must still
        // download plan 40 into elralor.
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("amount_of_fitness_clubs"))
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.PLAN_DEFINITION, Timestamp.now())

        assertSucceeded(run(FitnessSyncWorkerType.FULL_SYNC))

        assertEquals(1, sync.count("elralor", "remote_id = 40"))
    }

    @Test
    fun theSyncOnComingBackRunsOnceInTenMinutesForAClubsCoach() {
        sync.put("v1/user/current", """{"id":77,"clubs":[5],"coach_clubs":[5]}""")
        // Marks the user in prefs as a coach of club 5.
        VelratoAppBase.prefs.putString("profile.coach_clubs", "|5|")

        assertSucceeded(run(FitnessSyncWorkerType.FITNESS_FROM_BACKGROUND_SYNC))
        // The first run stamps FROM_BACKGROUND_SYNC, and that stamp is what the second run finds
        // too recent.
        assertTrue(CommonSyncTimestampTracker.getLastSyncTimestamp(Options.FROM_BACKGROUND_SYNC).getMillis() > 0)

        val again = run(FitnessSyncWorkerType.FITNESS_FROM_BACKGROUND_SYNC)
        // The second run, right after the first, is refused.
        assertEquals(WorkInfo.State.FAILED, again.state)
        assertEquals(SyncFailure.Type.TIME_LIMIT, SyncFailure(again.outputData).reason)
    }

    @Test
    fun theSyncOnGoingToTheBackgroundSendsTheChangedActivitiesAtMostOnceInTenSeconds() {
        VelratoAppBase.prefs.putString("profile.coach_clubs", "|5|")
        // Definition 20, no remote id, 600 duration, dirty and not deleted.
        insertActivity("(20, NULL, 600, 1, 0)")

        assertSucceeded(run(FitnessSyncWorkerType.TO_BACKGROUND_SYNC))
        // act_id in the sent body is the activity_definition_id of 20.
        assertTrue(sync.requests("POST", "v1/activity/instance").single().body.contains("\"act_id\":20"))

        val again = run(FitnessSyncWorkerType.TO_BACKGROUND_SYNC)
        // Run straight after the first, well inside the ten-second limit.
        assertEquals(SyncFailure.Type.TIME_LIMIT, SyncFailure(again.outputData).reason)
    }

    @Test
    fun theClubSyncStoresTheClubsBannersAndTheMemberships() {
        sync.put("v1/user/current", """{"id":77,"clubs":[5],"club_members":[{"member_id":901,"club_id":5}]}""")
        sync.put("v1/club/5/banner", """{"id":41,"title":"Summer deal","club_id":5,"timestamp_created":1700000000}""")

        assertSucceeded(run(FitnessSyncWorkerType.CLUB))

        // Banner 41 from club 5's banner path is stored by id.
        assertEquals(1, sync.count("banner", "id = 41"))
        assertEquals(1, sync.count("club_member", "user_id = 77"))
    }

    @Test
    fun theChangedActivitiesAreSentWithAClientIdOfTheirOwn() {
        insertActivity("(20, NULL, 600, 1, 0)")

        assertSucceeded(run(FitnessSyncWorkerType.FITNESS_ACTIVITY_DIRTY))

        val sent = sync.requests("POST", "v1/activity/instance").single().body
        assertTrue(sent.contains("\"act_id\":20"))
        // After sending, the row has a client id and the remote id from the server, and is no
        // longer dirty.
        assertEquals(1, sync.count("activity", "client_id IS NOT NULL AND remote_id IS NOT NULL AND dirty = 0"))
    }

    @Test
    fun theActivitySyncBringsThePlanInstancesDownWhereTheClubLetsTheAppSync() {
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("amount_of_fitness_clubs"))
        sync.put("v1/plan/instance/500", """{"plan_id":88}""")

        assertSucceeded(run(FitnessSyncWorkerType.ACTIVITY_SYNC))

        // Instance 500 is stored with its plan_id of 88 as remote_plan_definition_id.
        assertEquals(1, sync.count("plan_instance", "plan_inst_id = 500 AND remote_plan_definition_id = 88"))
    }

    @Test
    fun theFitpointsOfAFinishedTrainingSessionGoToTheFitpointsService() {
        runBlocking {
            // A completed session for user 77 worth 12 fitpoints, saved before the worker runs.
            TrainingSessionRepository.save(TrainingSession(id = "f-1", userId = 77, completedAt = Timestamp.Factory.fromMillis(1_700_000_000_000), fitpoints = 12))
        }

        assertSucceeded(run(FitnessSyncWorkerType.FITNESS_FITPOINTS_TRAINING_SESSION))

        // Exactly one POST to the fitpoints service path for user 77.
        assertEquals(1, sync.requests("POST", "services/fitpoints/users/77/training-sessions").size)
    }

    @Test
    fun theChallengeUpdateSendsTheActivitiesAndThenTheBodyMetrics() {
        insertActivity("(20, NULL, 600, 1, 0)")
        // A weight metric for user 77 stored alongside the dirty activity.
        runBlocking { BodyMetricDataMapper().insert(listOf(BodyMetric(77, "weight", 80f, Timestamp.fromMillis(1_772_000_000_000), "kg", true))) }

        assertSucceeded(run(FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC))

        assertEquals(1, sync.requests("POST", "v1/activity/instance").size)
        // The body metric goes out as a PUT whose body contains "meltato".
        assertTrue(sync.server.received.any { it.method == "PUT" && it.body.contains("\"meltato\"") })
    }

    @Test
    fun theJoinedGroupsAreStored() {
        sync.put("v1/group/joined/7", """{"group_id":7,"name":"Morning runners","joined":true,"club_id":5}""")

        assertSucceeded(run(FitnessSyncWorkerType.JoinedGroups))

        // The group with group_id 7 lands in the fitgroup table.
        assertEquals(1, sync.count("fitgroup", "group_id = 7"))
    }

    @Test
    fun thePaymentSyncSendsAStoredPurchaseAndForgetsIt() {
        // Billing answers unpaid, so no purchase is ever stored by the app: the test stores one.
        VelratoAppBase.prefs.putString("profile.prefs_profile_payment_data", """{"orderId":"o-1"}""")

        // IAB_PAYMENT_SYNC is a CommonSyncWorkerType, which run does not take, so the enqueue and
        // wait are written out here.
        SyncWorkerManager().also { it.context = sync.context }.enqueueSync(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)
        assertSucceeded(workManager.awaitEnd().last())

        assertTrue(sync.requests("PUT", "v1/user/current/payment").single().body.contains("o-1"))
        // After the purchase is sent, the stored payment data reads back as an empty string.
        assertEquals("", VelratoAppBase.prefs.getString("profile.prefs_profile_payment_data"))
    }
}
