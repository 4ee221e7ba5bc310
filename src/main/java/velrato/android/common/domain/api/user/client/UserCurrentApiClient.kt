package velrato.android.common.domain.api.user.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.common.domain.api.user.response.UserGetResponse

/**
 * Retrofit endpoints of the platform API for user current; its callers add the calls they make.
 */
interface UserCurrentApiClient {

    /** The signed-in user's profile. */
    @GET("v1/user/current")
    suspend fun getUser(): Response<UserGetResponse>
}
