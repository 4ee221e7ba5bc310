/*
 * Builds a factory for the token service client. Each call of the returned lambda creates a new
 * OkHttp client and Retrofit instance, so nothing is cached between calls. OkHttp runs application
 * interceptors in the order they are added: basic auth, then acting-as-other-account, then
 * User-Agent. The certificate transparency interceptor is a network interceptor, so it runs after
 * all of them, next to the connection.
 */
package velrato.android.networking.api

import retrofit2.Retrofit
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformation
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.networking.api.auth.AuthV3ApiClient
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.networking.factory.interceptor.ActAsOtherAccountInterceptor
import velrato.android.networking.factory.interceptor.ApiUserAuthInterceptor
import velrato.android.networking.factory.interceptor.AppInformationInterceptor
import velrato.android.networking.factory.interceptor.CertificateTransparencyInterceptor

/**
 * The server's services that are reached without a user token, each built on demand.
 */
object ApiReferences {

    object AUTH_SERVICE {
        /**
         * The credentials and app-information providers are read in each request's interceptor, so
         * later changes apply to the next request. The base URL is fixed when the lambda runs,
         * from getAuthBaseUrl.
         */
        fun build(
            isDebug: Boolean,
            appInformationProvider: () -> AppInformation,
            certificateTransparencyProvider: CertificateTransparencyProvider,
            actingAsOtherAccountProvider: ActAsOtherAccountProvider,
            userCredentialsProvider: UserCredentialsProvider
        ): () -> AuthV3ApiClient = {
            val client = OkHttpClientFactory.createOkHttpClientBuilder()
                .addNetworkInterceptor(CertificateTransparencyInterceptor(certificateTransparencyProvider))
                .addInterceptor(ApiUserAuthInterceptor(userCredentialsProvider))
                .addInterceptor(ActAsOtherAccountInterceptor(actingAsOtherAccountProvider))
                .addInterceptor(AppInformationInterceptor(appInformationProvider))
                .build()
            Retrofit.Builder()
                .client(client)
                .addConverterFactory(OkHttpClientFactory.getConverter())
                .baseUrl(ApiResourcesMicroservices.getAuthBaseUrl(isDebug))
                .build()
                .create(AuthV3ApiClient::class.java)
        }
    }
}
