package velrato.android.common.domain.api.clubsettings.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsGetResponse

/**
 * Retrofit endpoints of the platform API for club app settings; its callers add the calls they make.
 */
interface ClubAppSettingsApiClient {

    /** The custom home screen of a club: its look and its navigation tiles. */
    @GET("v1/club/{club_id}/appsettings")
    suspend fun getClubAppSettings(@Path("club_id") clubId: Long): Response<ClubAppSettingsGetResponse>
}
