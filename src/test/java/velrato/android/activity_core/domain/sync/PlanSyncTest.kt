/*
 * Builds the plan definition, plan instance, activity and training session syncs by hand over one
 * SyncTestServer, then checks what they store and in what order they reach the server.
 * Repositories and data mappers that must see the same rows are fields shared by every step, while
 * factory functions make new requesters and permission checks per step. The tests run
 * PlanDefinitionSyncTask alone, PlanAndActivitiesSyncTask as the full pipeline, and
 * SendPlanAndActivitiesSyncTask as the sending-only pipeline. A further test runs the coach
 * client's plan instance download.
 */
package velrato.android.activity_core.domain.sync

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubSubscribedContentPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadPlatformPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadUserMinePlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadUserUsedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendDeletedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendUnSyncedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendUpdatedPlanDefinitions
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.activity_core.domain.sync.activity.ActivityBatchInteractor
import velrato.android.activity_core.domain.sync.activity.ActivitySyncInteractor
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientDownloadPlanInstances
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester
import kotlinx.coroutines.runBlocking

/**
 * The plan definition sync as the app's component builds it: the user's plans made, changed and
 * deleted here go up, then the platform's, the club's and the user's own come down; the whole plan
 * and activity pipeline; a coach's client's plan instances.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class PlanSyncTest {

    private val sync = SyncTestServer()

    @After
    fun stopServer() = sync.server.stop()

    /**
     * One activity repository is shared by planRepository and planDataMapper, so plans and their
     * activities are read through the same instance.
     */
    private val activityRepository = ActivityRepository().also { it.activityMapper = ActivityMapper() }
    /**
     * Property initializers run in declaration order, so planRepository must stay above
     * planDataMapper, which takes it. sync must stay above both.
     */
    private val planRepository = PlanDefinitionRepository().also {
        it.planDefinitionMapper = PlanDefinitionMapper()
        it.activityRepository = activityRepository
        it.clubFeatures = ClubFeatures().also { features -> features.context = sync.context; features.userDetails = sync.userDetails }
        it.clubSubscribedContentRepository = subscribedContent()
    }
    private val planDataMapper = PlanDefinitionDataMapper().also {
        it.planDefinitionMapper = PlanDefinitionMapper()
        it.activityDataMapper = ActivityDataMapper().also { mapper -> mapper.activityMapper = ActivityMapper() }
        it.planDefinitionEquipmentRepository = PlanDefinitionEquipmentRepository()
        it.activityRepository = activityRepository
        it.activityDurationCalculator = ActivityDurationCalculator()
        it.planDefinitionRepository = planRepository
    }

    /**
     * subscribedContent is a function rather than a field, which lets the planRepository
     * initializer above call it. It depends only on sync.
     */
    private fun subscribedContent() = ClubSubscribedContentRepository().also {
        it.clubSubscribedContentMapper = ClubSubscribedContentMapper()
        it.userDetails = sync.userDetails
    }

    private fun apiRepository() = PlanDefinitionApiRepository().also {
        it.planDefinitionMapper = PlanDefinitionMapper()
        it.userDetails = sync.userDetails
        it.activityCoreApiClient = ActivityCoreApiClient().also { client -> client.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory }
    }

    /**
     * Each download step gets its own InsertOrDeletePlanDefinitions, but all of them write through
     * the shared planDataMapper.
     */
    private fun insertOrDelete() = InsertOrDeletePlanDefinitions().also { it.planDefinitionDataMapper = planDataMapper }

    private fun permissions() = SyncPermissionInteractor().also {
        it.userDetails = sync.userDetails
        it.clubFeatures = ClubFeatures().also { features -> features.context = sync.context; features.userDetails = sync.userDetails }
        it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
    }

    private fun apiClient() = ApiClient().also { client ->
        client.userDetails = sync.userDetails
        client.apiErrorHandler = ApiErrorHandler()
        client.actAsOtherAccountProvider = ActAsOtherAccountProvider()
    }

    private fun activityCoreApiClient() = ActivityCoreApiClient().also { it.monolithRetrofitFactory = sync.retrofitApiClient().monolithRetrofitFactory }

    private fun planInstanceRequester() = PlanInstanceRequester().also {
        it.apiClient = apiClient(); it.planInstanceMapper = PlanInstanceMapper(); it.activityCoreApiClient = activityCoreApiClient()
    }

    private fun planInstanceRepository() = PlanInstanceRepository().also { it.planInstanceMapper = PlanInstanceMapper() }

    private fun activityRequester() = ActivityRequester().also { it.activityCoreApiClient = activityCoreApiClient() }

    /**
     * The plan instance send steps reuse the activity data mapper held by planDataMapper.
     * sendUpdatedInstances is built without one.
     */
    private fun sendUnsyncedInstances() = SendUnsyncedPlanInstances().also { step ->
        step.planInstanceRepository = planInstanceRepository(); step.planInstanceRequester = planInstanceRequester()
        step.planInstanceDataMapper = PlanInstanceDataMapper(); step.activityDataMapper = planDataMapper.activityDataMapper
    }

    private fun sendDeletedInstances() = SendDeletedPlanInstances().also { step ->
        step.planInstanceRepository = planInstanceRepository(); step.planInstanceRequester = planInstanceRequester()
        step.planInstanceDataMapper = PlanInstanceDataMapper(); step.activityDataMapper = planDataMapper.activityDataMapper
    }

    private fun sendUpdatedInstances() = SendUpdatedPlanInstances().also { step ->
        step.planInstanceRepository = planInstanceRepository(); step.planInstanceRequester = planInstanceRequester()
        step.planInstanceDataMapper = PlanInstanceDataMapper()
    }

    /**
     * Built like the activity sync test's wrapper, except that it writes activities through
     * planDataMapper's activity data mapper.
     */
    private fun activitySync() = ActivitySyncTaskWrapper().also { wrapper ->
        wrapper.activitySyncTask = ActivitySyncTask().also {
            it.activitySyncInteractor = ActivitySyncInteractor().also { interactor -> interactor.activityMapper = ActivityMapper() }
            it.syncPermissionInteractor = permissions()
            it.activityRequester = activityRequester()
            it.activityDataMapper = planDataMapper.activityDataMapper
            it.activityBatchInteractor = ActivityBatchInteractor().also { interactor -> interactor.activityRequester = activityRequester() }
        }
    }

    /**
     * The training session sync uses the test server's Retrofit client and the same user details
     * and permission rules as the other steps.
     */
    private fun trainingSessionSync() = TrainingSessionSyncTask().also {
        it.trainingSessionsSync = TrainingSessionsSync().also { sessions ->
            sessions.retrofitApiClient = sync.retrofitApiClient()
            sessions.userDetails = sync.userDetails
            sessions.syncPermissionInteractor = permissions()
        }
    }

    /**
     * task is built once per test instance. Its sendAllUserPlanDefinitions is reused by the
     * sending-only pipeline test. It sends deleted, unsynced and updated plans, then downloads
     * platform, user's own and used, club, and club subscribed content plans.
     */
    private val task = PlanDefinitionSyncTask().also { task ->
        task.downloadPlatformPlanDefinitions = DownloadPlatformPlanDefinitions().also { it.planDefinitionApiRepository = apiRepository(); it.insertOrDeletePlanDefinitions = insertOrDelete() }
        task.downloadAllUserPlanDefinitions = DownloadAllUserPlanDefinitions().also { all ->
            all.downloadUserMinePlanDefinitions = DownloadUserMinePlanDefinitions().also { it.planDefinitionApiRepository = apiRepository(); it.insertOrDeletePlanDefinitions = insertOrDelete() }
            all.downloadUserUsedPlanDefinitions = DownloadUserUsedPlanDefinitions().also {
                it.planDefinitionApiRepository = apiRepository(); it.planDefinitionRepository = planRepository; it.planDefinitionDataMapper = planDataMapper
            }
        }
        task.downloadClubPlanDefinitions = DownloadClubPlanDefinitions().also { it.planDefinitionApiRepository = apiRepository(); it.insertOrDeletePlanDefinitions = insertOrDelete() }
        task.sendAllUserPlanDefinitions = SendAllUserPlanDefinitions().also { send ->
            send.sendDeletedPlanDefinitions = SendDeletedPlanDefinitions().also {
                it.planDefinitionRepository = planRepository
                it.planDefinitionRequester = PlanDefinitionRequester().also { requester ->
                    requester.planDefinitionMapper = PlanDefinitionMapper()
                    requester.apiClient = ApiClient().also { client ->
                        client.userDetails = sync.userDetails
                        client.apiErrorHandler = ApiErrorHandler()
                        client.actAsOtherAccountProvider = ActAsOtherAccountProvider()
                    }
                }
                it.planDefinitionDataMapper = planDataMapper
            }
            send.sendUnSyncedPlanDefinitions = SendUnSyncedPlanDefinitions().also { it.planDefinitionRepository = planRepository }
            send.sendUpdatedPlanDefinitions = SendUpdatedPlanDefinitions().also { it.planDefinitionRepository = planRepository }
        }
        task.syncPermissionInteractor = SyncPermissionInteractor().also {
            it.userDetails = sync.userDetails
            it.clubFeatures = ClubFeatures().also { features -> features.context = sync.context; features.userDetails = sync.userDetails }
            it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        }
        task.downloadClubSubscribedContentPlanDefinitions = DownloadClubSubscribedContentPlanDefinitions().also {
            it.planDefinitionApiRepository = apiRepository(); it.clubSubscribedContentRepository = subscribedContent(); it.insertOrDeletePlanDefinitions = insertOrDelete()
        }
    }

    @Test
    fun aPlanMadeHereGoesUpAndThePlatformsAndTheClubsComeDown() {
        // The server holds platform plan 40 and club 5's plan 41. Locally there is an unsent plan
        // 'Legs' with one activity on day 0.
        sync.put("v1/plan/definition/platform/40", """{"name":"Full body","difficulty":2}""")
        sync.put("v1/club/5/plan/definition/41", """{"name":"Club strength","club_id":5}""")
        sync.database.execSQL("INSERT INTO elralor (_id, remote_id, name, deleted, dirty) VALUES (1, NULL, 'Legs', 0, 1)")
        sync.database.execSQL(
            "INSERT INTO activity (activity_definition_id, plan_definition_local_id, plan_definition_day, activity_order, dirty, deleted) VALUES (11, 1, 0, 0, 0, 0)"
        )
        // This club feature is set in prefs before the run, and the run stores club plan 41.
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("amount_of_fitness_clubs"))

        // createSyncPlanDefinitions(true) runs to completion. 'Legs' goes up by PUT and afterwards
        // has a remote id and is no longer dirty.
        task.createSyncPlanDefinitions(true).toBlocking().value()

        assertTrue(sync.requests("PUT", "v1/plan/definition").single().body.contains("Legs"))
        assertEquals(0, sync.count("elralor", "name = 'Legs' AND (remote_id IS NULL OR dirty = 1)"))
        assertEquals(1, sync.count("elralor", "remote_id = 40 AND name = 'Full body'"))
        assertEquals(1, sync.count("elralor", "remote_id = 41 AND name = 'Club strength'"))
    }

    @Test
    fun theWholePipelineRunsPlansThenInstancesThenActivitiesThenTrainingSessions() {
        // Instance 700 on the server refers to plan 40, which this test does not serve. The
        // instance is still stored.
        sync.put("v1/plan/instance/700", """{"plan_id":40}""")
        VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", setOf("amount_of_fitness_clubs"))
        val pipeline = PlanAndActivitiesSyncTask().also { pipeline ->
            pipeline.planDefinitionSyncTask = task
            pipeline.planInstanceSyncTask = PlanInstanceSyncTask().also {
                it.sendUnsyncedPlanInstances = sendUnsyncedInstances()
                it.sendDeletedPlanInstances = sendDeletedInstances()
                it.sendUpdatedPlanInstances = sendUpdatedInstances()
                it.downloadPlanInstances = DownloadPlanInstances().also { step ->
                    step.planInstanceRequester = planInstanceRequester(); step.planInstanceDataMapper = PlanInstanceDataMapper()
                }
                it.userDetails = sync.userDetails
                it.syncPermissionInteractor = permissions()
            }
            pipeline.activitySyncTaskWrapper = activitySync()
            pipeline.trainingSessionSyncTask = trainingSessionSync()
        }

        pipeline.sync(false).toBlocking().value()

        // Only GET paths from the fixed list are kept, and repeats are collapsed, so the check
        // compares the first read of each endpoint. The expected order is platform plans, plan
        // instances, activities, then training sessions.
        val reads = sync.server.received.filter { it.method == "GET" }.map { it.path }
        val order = listOf("v1/plan/definition/platform", "v1/plan/instance", "v1/activity/instance", "services/users/77/training-sessions")
        assertEquals(order, reads.filter { it in order }.distinct())
        assertEquals(1, sync.count("plan_instance", "plan_inst_id = 700"))
    }

    @Test
    fun aCoachDownloadsTheSelectedClientsPlanInstances() = runBlocking {
        // Member 9's plan instance 710 refers to plan 91.
        sync.put("v1/coach/member/9/plan/instance/710", """{"plan_id":91}""")
        val task = CoachClientPlanInstanceSyncTask().also {
            it.coachClientDownloadPlanInstances = CoachClientDownloadPlanInstances().also { download ->
                download.planInstanceRequester = planInstanceRequester()
                download.planInstanceDataMapper = PlanInstanceDataMapper()
                download.coachClientPlanInstanceRequester = CoachClientPlanInstanceRequester().also { requester ->
                    requester.apiClient = apiClient(); requester.planInstanceMapper = PlanInstanceMapper(); requester.activityCoreApiClient = activityCoreApiClient()
                }
            }
        }

        // Syncing for member 9 stores instance 710 locally with remote plan id 91.
        task.sync(CoachClient(memberId = 9, userId = 31))

        assertEquals(1, sync.count("plan_instance", "plan_inst_id = 710 AND remote_plan_definition_id = 91"))
    }

    @Test
    fun theSendingPipelineSendsPlansThenInstancesThenActivitiesThenTrainingSessionsAndDownloadsNothing() = runBlocking {
        // Local data: an unsent plan 'Legs', an instance referring to it by local id, one activity
        // on the plan and one loose dirty activity. A training session saved as modified gives the
        // last step something to send.
        sync.database.execSQL("INSERT INTO elralor (_id, remote_id, name, deleted, dirty) VALUES (1, NULL, 'Legs', 0, 1)")
        sync.database.execSQL("INSERT INTO plan_instance (_id, local_plan_definition_id) VALUES (1, 1)")
        sync.database.execSQL(
            "INSERT INTO activity (activity_definition_id, plan_definition_local_id, plan_definition_day, activity_order, dirty, deleted) VALUES (11, 1, 0, 0, 0, 0), (12, NULL, NULL, 0, 1, 0)"
        )
        // The session belongs to user 77, matching the training-sessions path checked below.
        TrainingSessionRepository.save(TrainingSession(id = "t-1", userId = 77).apply { markModified() })
        val pipeline = SendPlanAndActivitiesSyncTask().also {
            // This reuses the plan send steps built into task, so plans go up exactly as in the
            // plan definition sync.
            it.sendAllUserPlanDefinitions = task.sendAllUserPlanDefinitions
            it.sendDeletedPlanInstances = sendDeletedInstances()
            it.sendUnsyncedPlanInstances = sendUnsyncedInstances()
            it.sendUpdatedPlanInstances = sendUpdatedInstances()
            it.activitySyncTaskWrapper = activitySync()
            it.trainingSessionSyncTask = trainingSessionSync()
        }

        pipeline.sync(false).toBlocking().value()

        // Only the first PUT or POST to each listed path counts. These must come in the order
        // plans, instances, activities, then training sessions.
        val writes = sync.server.received.filter { it.method == "PUT" || it.method == "POST" }.map { it.path }
        val order = listOf("v1/plan/definition", "v1/plan/instance", "v1/activity/instance", "services/users/77/training-sessions")
        assertEquals(order, writes.filter { it in order }.distinct())
        // No GET request reaches the server outside the auth/ paths, so this pipeline downloads
        // nothing.
        assertTrue(sync.server.received.none { it.method == "GET" && !it.path.startsWith("auth/") })
    }
}
