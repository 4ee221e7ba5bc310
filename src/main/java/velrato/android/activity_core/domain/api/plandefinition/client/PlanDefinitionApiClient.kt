package velrato.android.activity_core.domain.api.plandefinition.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.plandefinition.jsonmodel.PlanDefinitionJsonModel

/**
 * The plan definitions (workout plans) the user can follow: the platform's, the user's club's,
 * those of the content a club subscribes to, the user's own (the ones the app sent) and the ones
 * of others the user used. Times are in seconds.
 */
interface PlanDefinitionApiClient {

    @GET("v1/plan/definition/platform")
    suspend fun getPlatformPlanDefinitions(@Query("sync_from") syncFrom: Long): Response<PlanDefinitionsResponse>

    @GET("v1/club/{club_id}/plan/definition")
    suspend fun getClubPlanDefinitions(@Path("club_id") clubId: Long, @Query("sync_from") syncFrom: Long): Response<PlanDefinitionsResponse>

    /**
     * Not incremental: there is no sync_from, so it answers the content's whole list. The
     * repository sends content id 0 when it has none.
     */
    @GET("v1/club/{club_id}/subscribed_content/{content_id}/plan/definition")
    suspend fun getSubscribedContentPlanDefinitions(@Path("club_id") clubId: Long, @Path("content_id") contentId: Long): Response<PlanDefinitionsResponse>

    /**
     * The bare path is the user's own definitions, the same path PlanDefinitionApiRequestPut
     * writes to.
     */
    @GET("v1/plan/definition")
    suspend fun getUserMinePlanDefinitions(@Query("sync_from") syncFrom: Long): Response<PlanDefinitionsResponse>

    @GET("v1/plan/definition/used")
    suspend fun getUserUsedPlanDefinitions(@Query("sync_from") syncFrom: Long): Response<PlanDefinitionsResponse>

    /**
     * One definition by id, answered with a single result rather than a list.
     */
    @GET("v1/plan/definition/{plan_id}")
    suspend fun getPlanDefinition(@Path("plan_id") planId: Long): Response<PlanDefinitionResponse>

    /**
     * Both results may be null. The repository treats a null single as an error and a null list as
     * empty.
     */
    class PlanDefinitionResponse(val result: PlanDefinitionJsonModel?)

    class PlanDefinitionsResponse(val result: List<PlanDefinitionJsonModel>?)
}
