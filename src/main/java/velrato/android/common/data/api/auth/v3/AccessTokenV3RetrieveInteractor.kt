/*
 * Requests a v3 access token with stored user credentials through a lazily built auth client. On
 * first use, the client is built from the auth service reference with app information from
 * BuildConfig and empty account and credentials providers. retrieveToken then sends a password
 * grant with scopes from resources and a session-based client ID. ApiClientProvider wraps this
 * class in the refresh interactor used by the v3 interceptor and authenticator.
 */
package velrato.android.common.data.api.auth.v3

import android.content.res.Resources
import android.os.Build

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProviderEmpty
import velrato.android.common.data.api.AppInformation
import velrato.android.common.data.api.CompositeCertificateTransparencyProvider
import velrato.android.common.data.api.UserCredentialsProviderEmpty
import velrato.android.networking.api.ApiReferences
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.api.auth.AuthV3ApiClient
import velrato.android.networking.api.auth.UserCredentials
import velrato.android.virtuagym.pro.duplex.BuildConfig

/**
 * Credentials and isDebug are fixed at construction, so every token request from this instance
 * uses the same username and password.
 */
internal class AccessTokenV3RetrieveInteractor(
    private val credentials: UserCredentials,
    private val isDebug: Boolean
) {
    /**
     * Built once per instance, on the first retrieveToken call. android10CertPinnningBugSdk covers
     * SDK 27 to 29 inclusive, so SDK 28 gives true and SDK 30 gives false.
     */
    private val authClient: AuthV3ApiClient by lazy {
        ApiReferences
            .AUTH_SERVICE
            .build(
                isDebug = isDebug,
                appInformationProvider = {
                    AppInformation(
                        packageName = BuildConfig.APPLICATION_ID,
                        versionName = BuildConfig.VERSION_NAME,
                        versionCode = BuildConfig.VERSION_CODE,
                        backendName = BuildConfig.BACKEND_NAME,
                        buildType = BuildConfig.BUILD_TYPE,
                        appVariant = BuildConfig.APP_VARIANT,
                        android10CertPinnningBugSdk = Build.VERSION.SDK_INT in 27..29
                    )
                },
                certificateTransparencyProvider = CompositeCertificateTransparencyProvider(),
                actingAsOtherAccountProvider = ActAsOtherAccountProviderEmpty(),
                userCredentialsProvider = UserCredentialsProviderEmpty()
            ).invoke()
    }

    /**
     * Computed once at construction: a sessionId of 42 gives mobile-app-cma-42, and a null
     * sessionId gives mobile-app-cma-1.
     */
    private val clientId = "mobile-app-cma-${VelratoAppBase.sessionId ?: 1}"

    /**
     * Username and password must be non-null, because the !! operators throw NullPointerException
     * before any request is sent. Scopes are read from resources on every call, and code is passed
     * through even when null.
     */
    suspend fun retrieveToken(
        resources: Resources,
        code: String?
    ) = authClient.getToken(
        credentials.username!!,
        credentials.password!!,
        ApiResourcesMicroservices.getScopes(resources),
        clientId,
        "password",
        code
    )

    companion object
}
