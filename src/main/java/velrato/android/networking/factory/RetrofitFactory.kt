/*
 * Builds a Retrofit instance on an OkHttp client from OkHttpClientFactory with a fixed interceptor
 * stack. The certificate transparency check is a network interceptor, so it runs on each network
 * exchange once a connection exists. The five others are application interceptors that run once
 * per call, in the order they are added and ahead of it. Each call builds its own client, so each
 * base URL needs its own createRetrofit call.
 */
package velrato.android.networking.factory

import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.networking.factory.interceptor.ActAsOtherAccountInterceptor
import velrato.android.networking.factory.interceptor.ApiKeyInterceptor
import velrato.android.networking.factory.interceptor.ApiUserAuthInterceptor
import velrato.android.networking.factory.interceptor.AppInformationInterceptor
import velrato.android.networking.factory.interceptor.CertificateTransparencyInterceptor
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInterceptor
import retrofit2.Retrofit

/**
 * Factory class used to create preconfigured instances of Retrofit.
 */
object RetrofitFactory {

    object BaseUrl {
        object V2_2
        object V3_2
    }

    fun createRetrofit(
        baseUrl: String,
        userCredentialsProvider: UserCredentialsProvider,
        actAsOtherAccountProvider: ActAsOtherAccountProvider,
        certificateTransparencyProvider: CertificateTransparencyProvider,
        appInformationProvider: AppInformationProvider,
        vgOauthAccessTokenInterceptor: VgOauthAccessTokenInterceptor
    ): Retrofit {
        val certificateTransparencyInterceptor = CertificateTransparencyInterceptor(
            certificateTransparencyProvider
        )

        // Order matters: each application interceptor sees the request as changed by those added
        // before it, so the OAuth token interceptor sees it last.
        val client = OkHttpClientFactory.createOkHttpClientBuilder()
            .addNetworkInterceptor(certificateTransparencyInterceptor)
            .addInterceptor(ApiUserAuthInterceptor(userCredentialsProvider))
            .addInterceptor(ApiKeyInterceptor())
            .addInterceptor(ActAsOtherAccountInterceptor(actAsOtherAccountProvider))
            .addInterceptor(AppInformationInterceptor(appInformationProvider))
            .addInterceptor(vgOauthAccessTokenInterceptor)
            .build()

        // Retrofit rejects a base URL whose path does not end in a slash.
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(OkHttpClientFactory.getConverter())
            .baseUrl(baseUrl)
            .build()
    }

    class RetrofitVariants
}
