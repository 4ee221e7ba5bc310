/*
 * The sync getters read a last-sync time for their kind, call the endpoint and convert the answer
 * with toPlanDefinitions, which throws IllegalStateException on a non-2xx status. The
 * content-package fetch sends no time. retrievePlanDefinition returns an ApiResult instead of
 * throwing. Every plan goes through fromJsonModel, which reuses ActivityRequester's activity
 * mapping for the days, and isMine decides the custom, public and mine flags.
 */
package velrato.android.activity_core.domain.api.plandefinition

import retrofit2.HttpException
import retrofit2.Response
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.api.plandefinition.client.PlanDefinitionApiClient.PlanDefinitionsResponse
import velrato.android.activity_core.domain.api.plandefinition.jsonmodel.PlanDefinitionJsonModel
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import javax.inject.Inject

/**
 * Downloads plan definitions, each with its days of activities, changed since the last download of
 * their kind (deleted ones flagged). A refused or failed request throws.
 */
class PlanDefinitionApiRepository @Inject constructor() {

    @Inject lateinit var planDefinitionMapper: PlanDefinitionMapper
    @Inject lateinit var activityCoreApiClient: ActivityCoreApiClient
    @Inject lateinit var userDetails: UserDetails

    /**
     * This is read through the client on each use. The lazy property in ActivityCoreApiClient
     * builds the service only once.
     */
    private val apiClient get() = activityCoreApiClient.planDefinitionApiClient

    /**
     * Platform plans use the PLAN_DEFINITION option with no club id. Club plans use the same
     * option keyed by club id.
     */
    suspend fun getPlatformPlanDefinitions(): List<PlanDefinition> =
        apiClient.getPlatformPlanDefinitions(since(Options.PLAN_DEFINITION)).toPlanDefinitions(isMine = false)

    /** The definitions of the user's primary club. */
    suspend fun getClubPlanDefinitions(): List<PlanDefinition> {
        // The same club id goes into the URL path and into the timestamp lookup, so each club's
        // downloads start from that club's own sync time.
        val clubId = UserDetails.getClubId()
        return apiClient.getClubPlanDefinitions(clubId, since(Options.PLAN_DEFINITION, clubId)).toPlanDefinitions(isMine = false)
    }

    /**
     * Only this download passes isMine = true, which makes the plans custom, mine and not public.
     */
    suspend fun getUserMinePlanDefinitions(): List<PlanDefinition> =
        apiClient.getUserMinePlanDefinitions(since(Options.PLAN_DEFINITION_MINE)).toPlanDefinitions(isMine = true)

    /**
     * Plans the user used come with their own timestamp option, but they are mapped as not the
     * user's own.
     */
    suspend fun getUserUsedPlanDefinitions(): List<PlanDefinition> =
        apiClient.getUserUsedPlanDefinitions(since(Options.PLAN_DEFINITION_USED)).toPlanDefinitions(isMine = false)

    /** All the definitions of a content package the club subscribes to. */
    suspend fun fetchPlanDefinitions(contentId: Long?, clubId: Long): List<PlanDefinition> =
        apiClient.getSubscribedContentPlanDefinitions(clubId, contentId ?: 0).toPlanDefinitions(isMine = false)

    /** The definition [remoteId] with its days of activities, or the error that kept it. */
    suspend fun retrievePlanDefinition(remoteId: Long): ApiResult<PlanDefinition> = try {
        // This is a single lookup by id, not a sync call, so no timestamp is read or sent.
        val response = apiClient.getPlanDefinition(remoteId)
        val json = response.body()?.result
        // Success needs both a 2xx status and a non-null result. A 200 with an empty body still
        // becomes Error(HttpException) carrying status 200.
        if (response.isSuccessful && json != null) ApiResult.Success(fromJsonModel(json, isMine = false)) else ApiResult.Error(HttpException(response))
    } catch (e: Exception) {
        // Network and mapping exceptions become an Error rather than reaching the caller.
        ApiResult.Error(e)
    }

    /**
     * The option and the optional club id are passed together to the tracker. The stored time is
     * sent as seconds.
     */
    private fun since(option: Options, clubId: Long? = null) = CommonSyncTimestampTracker.getLastSyncTimestamp(option, clubId).getSeconds()

    private fun Response<PlanDefinitionsResponse>.toPlanDefinitions(isMine: Boolean): List<PlanDefinition> {
        // A 500, for example, throws "Plan definition download failed: 500". A 2xx with no body or
        // no result gives an empty list.
        check(isSuccessful) { "Plan definition download failed: ${code()}" }
        return body()?.result.orEmpty().map { fromJsonModel(it, isMine) }
    }

    /** A downloaded definition is the server's, so it is not dirty. */
    private fun fromJsonModel(json: PlanDefinitionJsonModel, isMine: Boolean): PlanDefinition {
        // This ActivityRequester is constructed without injection. Only its fromJsonModel is
        // called, and that method reads none of the injected fields.
        val activityMapping = ActivityRequester()
        // Missing act_days gives a plan with no days. Each inner list keeps the server's activity
        // order for that day.
        val days = json.activityDays.orEmpty().map { day -> day.map { activityMapping.fromJsonModel(it) } }
        // dayNames falls back to one empty name per day, so 3 days give three empty strings.
        // daysPerWeek is the number of days. The goal carries only its id. order is fixed at 0 and
        // repeat at 1.
        return PlanDefinition(
            localId = null, remoteId = json.id, name = json.name, modified = Timestamp.fromSeconds(json.timestampEdit),
            order = 0, thumbnail = json.thumb, description = json.description.orEmpty(),
            difficulty = Difficulty.byTypeValue(json.difficulty), duration = json.duration,
            goal = Goal(json.goal, "", "", true), privacy = Privacy.fromTechnicalValue(json.privacy),
            equipment = json.equipmentKeys?.joinToString(","), equipmentKeys = json.equipmentKeys,
            dayNames = json.dayNames ?: days.map { "" }, isMissingActivityData = false, repeat = 1,
            proOnly = json.proOnly == 1, daysPerWeek = days.size, isCustom = isMine, isPublic = !isMine,
            isMine = isMine, isCircuitTraining = json.circuitTraining == 1, clubId = json.clubId,
            deleted = json.deleted == 1, dirty = false, daysWithActivities = days, weeks = json.weeks,
            workoutsPerWeek = json.workoutsPerWeek, priceVirtuagymEuro = json.priceVirtuagymEuro,
            commReviewStatus = json.commReviewStatus, publicationStatusMessage = json.publicationStatusMessage,
        )
    }
}
