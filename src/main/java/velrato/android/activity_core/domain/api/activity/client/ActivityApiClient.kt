package velrato.android.activity_core.domain.api.activity.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.api.activity.response.ActivitiesGetResponse

/**
 * The user's activities, logged and planned.
 */
interface ActivityApiClient {

    /** The activities changed since the time given (seconds), deleted ones included. */
    @GET("v1/activity/instance")
    suspend fun getActivities(@Query("sync_from") syncFrom: Long): Response<ActivitiesGetResponse>

    /** A coach client's activities changed since the time given (seconds), deleted ones included. */
    @GET("v1/coach/member/{member_id}/activity/instance")
    suspend fun getClientActivities(@Path("member_id") memberId: Long, @Query("sync_from") syncFrom: Long): Response<ActivitiesGetResponse>

    /** Stores the activities sent (new ones without an id); each is answered with its id and client_id. */
    @POST("v1/activity/instance")
    suspend fun sendActivities(@Body body: ActivityBatchBody): Response<ActivityBatchResponse>

    /** Deletes the activities named; answers which client ids were deleted. */
    @POST("v1/activity/instance/batch_delete")
    suspend fun deleteActivities(@Body body: ActivityBatchBody): Response<ActivityBatchDeleteResponse>

    /**
     * One wrapper for both sending and batch deleting; the JSON key is activities either way.
     */
    class ActivityBatchBody(val activities: List<ActivityJsonModel>)

    class ActivityBatchResponse(val result: Result?) {
        class Result(val activities: List<Sent>?)
        // client_id echoes the one sent, so a new activity can be matched to the id the server
        // gave it; it may be null.
        class Sent(val id: Long, val client_id: String?)
    }

    class ActivityBatchDeleteResponse(val result: Result?) {
        /**
         * The client ids the server deleted; the list and its entries may be null.
         */
        class Result(val successes: List<String?>?)
    }
}
