package velrato.android.common.domain.api.banner.client

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import velrato.android.common.domain.api.banner.response.BannersGetResponse

/**
 * Retrofit endpoints of the platform API for banner; its callers add the calls they make.
 */
interface BannerApiClient {

    /** The banners of a club, deleted ones included. */
    @GET("v1/club/{club_id}/banner")
    suspend fun getBanners(@Path("club_id") clubId: Long): Response<BannersGetResponse>
}
