/*
 * Exercises plan definitions through two paths. PlanDefinitionRequester sends PUT and DELETE
 * requests through ApiClient, and PlanDefinitionApiRepository reads the user's own and the
 * platform's definitions through Retrofit. Two further tests send locally deleted plans with
 * SendDeletedPlanDefinitions and copy a stored platform plan with CopyWorkoutInteractor. Those
 * results are read back from the elralor table or through PlanDefinitionRepository.
 */
package velrato.android.activity_core.domain.sync

import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Single
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestDelete
import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestPut
import velrato.android.activity_core.domain.api.plandefinition.requestbody.PlanDefinitionJsonRequestBody
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.sync.plandefinition.send.SendDeletedPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor

/**
 * A plan definition sent as the plan definition sync sends it comes back with the user's own
 * definitions, day by day with its activities; the platform's come down likewise.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class PlanDefinitionApiTest {

    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /**
     * requester and repository are built once per test instance over the same server, so a plan
     * sent through one is read back through the other.
     */
    private val requester = PlanDefinitionRequester().also {
        it.planDefinitionMapper = PlanDefinitionMapper()
        it.apiClient = ApiClient().also { client ->
            client.userDetails = sync.userDetails
            client.apiErrorHandler = ApiErrorHandler()
            client.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        }
    }

    private val repository = PlanDefinitionApiRepository().also {
        it.planDefinitionMapper = PlanDefinitionMapper()
        it.userDetails = sync.userDetails
        it.activityCoreApiClient = ActivityCoreApiClient().also { client -> client.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory }
    }

    @Test
    fun aSentPlanComesBackAmongTheUsersOwnWithItsDaysOfActivities() = runBlocking {
        // act_days is a list of days, each a list of activities with act_id and order. Here there
        // is one day holding activities 11 and 12 in that order.
        val body = PlanDefinitionJsonRequestBody().apply {
            put("name", "Legs")
            // The body uses the technicalValue of the last Privacy entry, and the read-back
            // compares against that same entry, so the test follows whatever order Privacy
            // declares.
            put("privacy_setting", Privacy.entries.last().technicalValue)
            put("act_days", JSONArray().put(JSONArray().put(JSONObject().put("act_id", 11).put("order", 0)).put(JSONObject().put("act_id", 12).put("order", 1))))
            // putOptString with null adds no thumb key, which the check on the recorded PUT body
            // confirms. putOptLong with 5 adds club_id, which comes back as clubId 5.
            putOptString("thumb", null)
            putOptLong("club_id", 5)
        }
        val response = requester.executeApiRequest(PlanDefinitionApiRequestPut(body)).toBlocking().value()
        val result = JSONObject(response.body).getJSONObject("result")
        // The response's result holds act_ids per day. One day with two activities gives length 2
        // for day 0.
        assertEquals(2, result.getJSONArray("act_ids").getJSONArray(0).length())

        // single() fails unless the user's own list holds exactly one plan, the one just sent. Its
        // plan_id from the response becomes remoteId.
        val mine = repository.getUserMinePlanDefinitions().single()
        assertEquals(result.getLong("plan_id"), mine.remoteId)
        assertEquals("Legs" to 5L, mine.name to mine.clubId)
        assertEquals(Privacy.entries.last(), mine.privacy)
        // Days map to lists of activity definition remote ids in order, giving [[11, 12]].
        assertEquals(listOf(listOf(11L, 12L)), mine.daysWithActivities.map { day -> day.map { it.definitionRemoteId } })
        assertTrue(mine.isMine && !mine.dirty && !mine.deleted)
        assertTrue(!sync.requests("PUT", "v1/plan/definition").single().body.contains("thumb"))

        // After the DELETE, the plan is still listed among the user's own, now with deleted set,
        // rather than dropped from the list.
        requester.executeApiRequest(PlanDefinitionApiRequestDelete(mine)).toBlocking().value()
        assertTrue(repository.getUserMinePlanDefinitions().single().deleted)
    }

    @Test
    fun aRequestTheServerRefusesFailsAndThePlatformsPlansComeDown() = runBlocking {
        // The block serves platform plan 40, reads it and copies it with remote id 999, so the
        // DELETE targets an id the server never had.
        val refused = runCatching { requester.executeApiRequest(PlanDefinitionApiRequestDelete(repository.run {
            sync.put("v1/plan/definition/platform/40", """{"name":"Full body","difficulty":2}""")
            getPlatformPlanDefinitions().single().copy(remoteId = 999)
        })).toBlocking().value() }
        // The HttpError may be the thrown exception itself or its cause, so both are tried before
        // reading the 404 status.
        assertEquals(404, (refused.exceptionOrNull()?.cause as? HttpError ?: refused.exceptionOrNull() as HttpError).response.statusCode)

        // Plan 40 was served inside the refused call above, so this read finds exactly that plan,
        // and it is not the user's own.
        val platform = repository.getPlatformPlanDefinitions().single()
        assertEquals(40L to "Full body", platform.remoteId to platform.name)
        assertTrue(!platform.isMine)
    }

    @Test
    fun aPlanDeletedHereIsDeletedOnTheServerAndThenHere() {
        sync.put("v1/plan/definition/61", """{"name":"Old"}""")
        // Row 1 is deleted and has remote id 61, row 2 is deleted but was never sent, and row 3 is
        // dirty but not deleted. Only row 1 produces a DELETE request. Afterwards row 1 is
        // removed, while rows 2 and 3 remain.
        sync.database.execSQL("INSERT INTO elralor (_id, remote_id, name, deleted, dirty) VALUES (1, 61, 'Old', 1, 1), (2, NULL, 'Never sent', 1, 1), (3, 62, 'Kept', 0, 1)")
        val task = SendDeletedPlanDefinitions().also {
            it.planDefinitionRequester = requester
            it.planDefinitionRepository = PlanDefinitionRepository().also { repository -> repository.planDefinitionMapper = PlanDefinitionMapper() }
            it.planDefinitionDataMapper = PlanDefinitionDataMapper()
        }

        Single.create(task).toBlocking().value()

        assertEquals(listOf("v1/plan/definition/61"), sync.server.received.filter { it.method == "DELETE" }.map { it.path })
        assertEquals(0, sync.count("elralor", "_id = 1"))
        assertEquals(2, sync.count("elralor"))
    }

    @Test
    fun aPlatformPlanCopiedAsTheUsersOwnIsPrivateAndKeepsItsWeeksPriceAndReview() = runBlocking {
        // Platform plan 40 carries weeks, workouts per week, price and review fields, which must
        // survive both storing and copying.
        sync.put("v1/plan/definition/platform/40", """{"name":"Full body","weeks":6,"workouts_per_week":3,"price_virtuagym_euro":4.99,""" +
            """"comm_review_status":"approved","publication_status_message":"Published"}""")
        val plans = PlanDefinitionRepository().also { it.planDefinitionMapper = PlanDefinitionMapper(); it.activityRepository = ActivityRepository().also { r -> r.activityMapper = ActivityMapper() } }
        // The platform plan is written into PlanDefinitionTable.TABLE through toContentValues and
        // read back by the returned row id, so the copy starts from a stored plan that has a local
        // id.
        val stored = plans.findByLocalId(sync.database.insert(PlanDefinitionTable.TABLE, null, PlanDefinitionMapper().toContentValues(repository.getPlatformPlanDefinitions().single())))!!

        val copy = CopyWorkoutInteractor().also {
            it.activityDataMapper = ActivityDataMapper().also { mapper -> mapper.activityMapper = ActivityMapper() }
            it.planDefinitionMapper = PlanDefinitionMapper()
        }.copy(stored).toBlocking().value()

        // The copy, read back by its local id, keeps the six listed fields. It becomes private to
        // the user (MYSELF), dirty, not public and without a remote id, so the next sync will send
        // it as a new plan.
        val read = plans.findByLocalId(copy.localId!!)!!
        assertEquals(listOf<Any?>("Full body", 6, 3, 4.99, "approved", "Published"),
            listOf(read.name, read.weeks, read.workoutsPerWeek, read.priceVirtuagymEuro, read.commReviewStatus, read.publicationStatusMessage))
        assertEquals(Privacy.MYSELF, read.privacy)
        assertTrue(read.isMine && read.dirty && !read.isPublic && read.remoteId == null)
    }
}
