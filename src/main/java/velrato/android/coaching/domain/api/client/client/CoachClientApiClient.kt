package velrato.android.coaching.domain.api.client.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.coaching.domain.api.client.response.CoachClientGetResponse
import velrato.android.coaching.domain.api.client.response.CoachClientPostResponse

/**
 * Retrofit endpoints of the coach's clients in a club.
 */
interface CoachClientApiClient {

    /** The clients changed since [syncFrom] (milliseconds), deleted ones flagged. */
    @GET("v1/coach/club/{club_id}/client")
    suspend fun getClients(@Path("club_id") clubId: Long, @Query("sync_from") syncFrom: Long): Response<CoachClientGetResponse>

    /** Adds a client the coach made on the phone; the answer holds the client's member id. */
    @POST("v1/coach/club/{club_id}/client")
    suspend fun addClient(@Path("club_id") clubId: Long, @Body client: CoachClientJsonModel): Response<CoachClientPostResponse>
}
