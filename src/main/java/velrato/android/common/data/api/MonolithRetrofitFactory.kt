/*
 * Builds a Retrofit client by reading the "dev.usetest" preference, picking the server URL for
 * that environment, and passing that URL, the four providers and an OAuth interceptor made for the
 * same environment to the shared RetrofitFactory. The preference is read again on every
 * createRetrofit call, so a changed setting applies to the next client built. The fields it reads
 * are lateinit, so each must be set beforehand or reading it throws.
 */
package velrato.android.common.data.api

import android.content.Context
import retrofit2.Retrofit
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.RetrofitFactory
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInterceptor

/**
 * Builds Retrofit clients for the platform API (the "v0"/"v1" paths), signed with the user's
 * credentials or the OAuth token.
 */
open class MonolithRetrofitFactory {

    lateinit var userCredentialsProvider: UserCredentialsProvider
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider
    lateinit var appInformationProvider: AppInformationProvider
    lateinit var context: Context
    lateinit var platformUrl: PlatformUrl

    fun createRetrofit(): Retrofit {
        val useTestEnvironment = VelratoAppBase.prefs.getBoolean("dev.usetest")
        return RetrofitFactory.createRetrofit(
            ApiResourcesMicroservices.getServerUrl(useTestEnvironment),
            userCredentialsProvider,
            actAsOtherAccountProvider,
            certificateTransparencyProvider,
            appInformationProvider,
            VgOauthAccessTokenInterceptor.create(context, useTestEnvironment)
        )
    }
}
