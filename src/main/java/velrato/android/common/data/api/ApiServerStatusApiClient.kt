package velrato.android.common.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET

/**
 * Whether the platform takes requests now: a status other than 2xx means it is under high load.
 */
interface ApiServerStatusApiClient {

    /**
     * The raw Response lets the caller read a non-2xx status instead of getting an exception.
     */
    @GET("v1/server/status")
    suspend fun getApiServerStatus(): Response<ResponseBody>
}
