/*
 * Sends each ApiRequest on the io scheduler over an OkHttp client that is built once. The URL
 * joins the server root, live or test depending on the dev.usetest setting, with the request path.
 * Any JSON body is sent as application/json, and the reply body is read in full. All lateinit
 * fields must be set before the first execute.
 */
package velrato.android.common.data.api

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Single
import rx.schedulers.Schedulers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.networking.factory.interceptor.ActAsOtherAccountInterceptor
import velrato.android.networking.factory.interceptor.ApiKeyInterceptor
import velrato.android.networking.factory.interceptor.ApiUserAuthInterceptor

/**
 * The platform API's client for requests made as [ApiRequest]s, signed with the user's email and
 * password. Every answer the server gives, an error status too, is handed on as an [ApiResponse];
 * only a failed connection fails the single.
 */
open class ApiClient {

    lateinit var userDetails: UserDetails
    lateinit var apiErrorHandler: ApiErrorHandler
    /**
     * The interceptor receives this provider when the client is first built, so assigning a
     * different provider afterwards does not reach the interceptor.
     */
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider
    lateinit var resourceRetriever: ResourceRetriever

    private val client by lazy {
        // Interceptors run in the order they are added: user authentication, then the API key,
        // then the act-as-other-account check.
        OkHttpClientFactory.createOkHttpClientBuilder()
            .addInterceptor(ApiUserAuthInterceptor(UserCredentialsProvider()))
            .addInterceptor(ApiKeyInterceptor())
            .addInterceptor(ActAsOtherAccountInterceptor(actAsOtherAccountProvider))
            .build()
    }

    fun execute(request: ApiRequest): Single<ApiResponse> = Single.fromCallable {
        // The setting is read on every call, so switching environments applies to the next request
        // without rebuilding the client.
        val url = ApiResourcesMicroservices.getServerUrl(VelratoAppBase.prefs.getBoolean("dev.usetest")) + request.path
        val body = request.body?.toRequestBody("application/json".toMediaType())
        // use closes the response once the body has been read, and a missing body becomes empty
        // text.
        client.newCall(Request.Builder().url(url).method(request.method, body).build()).execute().use { response ->
            ApiResponse(response.code, response.message, response.body?.string().orEmpty(), url, request.method)
        }
    }.subscribeOn(Schedulers.io())
}
