package velrato.android.common.data.api

import android.content.Context
import okhttp3.Authenticator
import okhttp3.Interceptor
import retrofit2.Retrofit
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.data.api.auth.v3.AccessTokenV3Interceptor
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.data.api.auth.v3.service.AccessTokenV3RefreshInteractor
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.OkHttpClientFactory
import velrato.android.networking.factory.interceptor.AccessTokenAuthenticator
import velrato.android.networking.factory.interceptor.AppInformationInterceptor
import velrato.android.networking.factory.interceptor.CertificateTransparencyInterceptor

/**
 * Builds Retrofit clients for the server's services, which take a v3 (or OAuth) bearer token.
 */
open class MicroservicesNetworkingFactory {

    /**
     * The owner must set all of these before any create call, or lateinit access throws.
     */
    lateinit var context: Context
    lateinit var userDetails: UserDetails
    lateinit var userCredentialsProvider: UserCredentialsProvider
    lateinit var certificateTransparencyProvider: CertificateTransparencyProvider
    lateinit var appInformationProvider: AppInformationProvider

    /**
     * The developer setting that points the app at the test environment.
     */
    fun isDebug(): Boolean = VelratoAppBase.prefs.getBoolean("dev.usetest")

    /**
     * A client for the services' common root that authenticates with the given interceptor; the
     * authenticator answers a 401.
     */
    fun createRetrofitWithInterceptor(interceptor: Interceptor, authenticator: Authenticator = Authenticator.NONE): Retrofit =
        createRetrofit(ApiResourcesMicroservices.getServerUrl(isDebug()) + "services/", interceptor, authenticator)

    /**
     * A client for one service that fetches the v3 token with the user's credentials, sends it as a
     * bearer header and fetches a new one once when the service answers 401.
     */
    fun createRetrofitForService(serviceType: ApiResourcesMicroservices.ServiceType): Retrofit {
        // Credentials are read now, so a login change needs a new client. The interceptor and
        // authenticator share this refresh interactor, so a token fetched after a 401 is used by
        // later requests.
        val refreshInteractor = AccessTokenV3RefreshInteractor(
            AccessTokenV3RetrieveInteractor(userCredentialsProvider.getCredentials(), isDebug())
        )
        return createRetrofit(
            ApiResourcesMicroservices.getBaseUrl(isDebug(), serviceType),
            AccessTokenV3Interceptor(refreshInteractor, context.applicationContext, isDebug(), true),
            AccessTokenAuthenticator(refreshInteractor)
        )
    }

    private fun createRetrofit(baseUrl: String, interceptor: Interceptor, authenticator: Authenticator): Retrofit {
        // The transparency check is a network interceptor, so it sees each real connection,
        // redirects included. App information is added before the caller's interceptor runs. With
        // Authenticator.NONE, a 401 goes back to the caller.
        val client = OkHttpClientFactory.createOkHttpClientBuilder()
            .addNetworkInterceptor(CertificateTransparencyInterceptor(certificateTransparencyProvider))
            .addInterceptor(AppInformationInterceptor(appInformationProvider))
            .addInterceptor(interceptor)
            .authenticator(authenticator)
            .build()
        // Every response body is decoded by the converter from OkHttpClientFactory. Retrofit
        // throws unless baseUrl ends in "/", which the "services/" root does.
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(OkHttpClientFactory.getConverter())
            .baseUrl(baseUrl)
            .build()
    }
}
