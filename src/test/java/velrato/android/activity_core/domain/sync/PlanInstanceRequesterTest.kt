/*
 * Checks PlanInstanceRequester and its coach variants against a SyncTestServer. It covers sending
 * a locally made plan instance, downloading instances, and reading a coach client's plan instances
 * and activities by member id. built() gives any requester subtype the mapper and a Retrofit
 * client pointed at the test server.
 */
package velrato.android.activity_core.domain.sync

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.SyncTestServer

/**
 * The plan instances' way to the server and back (the sending and downloading steps of the plan
 * instance sync go through these), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class PlanInstanceRequesterTest {

    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /**
     * Being generic over PlanInstanceRequester subtypes lets the coach requester reuse this wiring
     * while keeping its own type, so coachClient can be set afterwards.
     */
    private fun <T : PlanInstanceRequester> T.built() = apply {
        planInstanceMapper = PlanInstanceMapper()
        activityCoreApiClient = ActivityCoreApiClient().also { it.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory }
    }

    @Test
    fun aPlanInstanceMadeHereGoesToTheServerWithItsPlansIdAndComesBack() = runBlocking {
        // Plan row 4 has remote id 88. Instance 1 refers to it only by local id, while instance 2
        // already has remote id 500 and is dirty.
        sync.database.execSQL("INSERT INTO elralor (_id, remote_id, name) VALUES (4, 88, 'Legs')")
        sync.database.execSQL("INSERT INTO plan_instance (_id, local_plan_definition_id) VALUES (1, 4)")
        sync.database.execSQL("INSERT INTO plan_instance (_id, plan_inst_id, remote_plan_definition_id, dirty) VALUES (2, 500, 90, 1)")
        val requester = PlanInstanceRequester().built()
        val repository = PlanInstanceRepository().also { it.planInstanceMapper = PlanInstanceMapper() }

        // findUnsynced returns only instance 1, and its plan's remote id 88 is resolved through
        // the local plan row.
        val unsynced = repository.findUnsynced().single()
        assertEquals(88L, unsynced.planDefinitionRemoteId)
        val remoteId = requester.send(unsynced)
        // findUpdated lists the dirty instance that already has a remote id, 500.
        assertEquals(listOf(500L), repository.findUpdated().map { it.remoteId })

        val downloaded = requester.get().single()
        // The downloaded instance equals a PlanInstance built from the remote id that send
        // returned and plan remote id 88. Exactly one POST reached the server.
        assertEquals(PlanInstance(null, remoteId, null, 88, false, false), downloaded)
        assertEquals(1, sync.requests("POST", "v1/plan/instance").size)
    }

    @Test
    fun aCoachReadsTheClientsPlanInstancesAndActivities() = runBlocking {
        // Coach data is served under the member path using member id 9. The user id 31 on
        // CoachClient does not appear in these paths.
        sync.put("v1/coach/member/9/plan/instance/700", """{"plan_id":91}""")
        sync.put("v1/coach/member/9/activity/instance/701", """{"act_id":12,"plan_inst_id":700}""")
        val client = CoachClient(memberId = 9, userId = 31)
        val requester = CoachClientPlanInstanceRequester().built().also { it.coachClient = client }
        val activities = CoachClientActivityRequester().also {
            // The activity requester reuses the plan requester's API client, so both read from the
            // same server.
            it.activityCoreApiClient = requester.activityCoreApiClient
            it.coachClient = client
        }

        assertEquals(listOf(700L to 91L), requester.get().map { it.remoteId to it.planDefinitionRemoteId })
        // Each activity keeps the remote id of its plan instance, here 701 linked to 700.
        assertEquals(listOf(701L to 700L), activities.fetchActivities().map { it.remoteId to it.planInstanceRemoteId })
    }
}
