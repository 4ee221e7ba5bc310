package velrato.android.features.devices.domain.api.fitzone.zones.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import velrato.android.features.devices.domain.api.fitzone.zones.response.FitzoneZoneGetResponse

/**
 * The Fitzone service: the heart-rate zones (rooms) of a club.
 */
interface FitzoneApiClient {

    /**
     * Zones of the club with this id. The body wraps them under data.zones, and that list may be
     * null.
     */
    @GET("clubs/{club_id}/zones")
    suspend fun getZones(@Path("club_id") clubId: Long): Response<FitzoneZoneGetResponse>
}
