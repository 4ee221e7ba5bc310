package velrato.android.activity_core.domain.api.activitydefinition.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionsGetResponse

/**
 * The activity definitions of the user's clubs, of the platform and the user's own, each changed
 * since the time given (seconds).
 */
interface ActivityDefinitionApiClient {

    /**
     * All three share one response type and one sync_from meaning, so one download path in the
     * repository serves them.
     */
    @GET("v1/activity/definition/club")
    suspend fun getClub(@Query("sync_from") syncFrom: Long): Response<ActivityDefinitionsGetResponse>

    @GET("v1/activity/definition/mine")
    suspend fun getMine(@Query("sync_from") syncFrom: Long): Response<ActivityDefinitionsGetResponse>

    @GET("v1/activity/definition/platform")
    suspend fun getPlatform(@Query("sync_from") syncFrom: Long): Response<ActivityDefinitionsGetResponse>
}
