package velrato.android.activity_core.domain.api.planinstance.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel

/**
 * The runs of plan definitions in the user's calendar (and, for a coach, in a client's).
 */
interface PlanInstanceApiClient {

    /** The instances changed since the time given (seconds), deleted ones included. */
    @GET("v1/plan/instance")
    suspend fun getPlanInstances(@Query("sync_from") syncFrom: Long): Response<PlanInstancesResponse>

    /**
     * For a coach: the given member's instances, with the same sync_from meaning as the user's
     * own.
     */
    @GET("v1/coach/member/{member_id}/plan/instance")
    suspend fun getClientPlanInstances(@Path("member_id") memberId: Long, @Query("sync_from") syncFrom: Long): Response<PlanInstancesResponse>

    /** Adds an instance; the answer holds its id. */
    @POST("v1/plan/instance")
    suspend fun addPlanInstance(@Body planInstance: PlanInstanceJsonModel): Response<PlanInstanceResponse>

    /**
     * Changes the instance with this server id. The answer must hold it again, because the
     * requester treats a missing id as a failure.
     */
    @PUT("v1/plan/instance/{id}")
    suspend fun updatePlanInstance(@Path("id") id: Long, @Body planInstance: PlanInstanceJsonModel): Response<PlanInstanceResponse>

    /**
     * There is no body to read. The requester counts 404 as already deleted.
     */
    @DELETE("v1/plan/instance/{id}")
    suspend fun deletePlanInstance(@Path("id") id: Long): Response<Unit>

    class PlanInstancesResponse(val result: List<PlanInstanceJsonModel>?)

    class PlanInstanceResponse(val result: PlanInstanceJsonModel?)
}
