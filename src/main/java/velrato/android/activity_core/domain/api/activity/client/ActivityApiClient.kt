package velrato.android.activity_core.domain.api.activity.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.activity.response.ActivitiesGetResponse

/**
 * The user's activities, logged and planned.
 */
interface ActivityApiClient {

    /** The activities changed since the time given (seconds), deleted ones included. */
    @GET("v1/activity/instance")
    suspend fun getActivities(@Query("sync_from") syncFrom: Long): Response<ActivitiesGetResponse>
}
