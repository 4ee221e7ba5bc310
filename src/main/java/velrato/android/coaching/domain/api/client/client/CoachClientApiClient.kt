package velrato.android.coaching.domain.api.client.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.coaching.domain.api.client.response.CoachClientGetResponse

/**
 * Retrofit endpoints of the coach's clients in a club.
 */
interface CoachClientApiClient {

    /** The clients changed since [syncFrom] (milliseconds), deleted ones flagged. */
    @GET("v1/coach/club/{club_id}/client")
    suspend fun getClients(@Path("club_id") clubId: Long, @Query("sync_from") syncFrom: Long): Response<CoachClientGetResponse>
}
