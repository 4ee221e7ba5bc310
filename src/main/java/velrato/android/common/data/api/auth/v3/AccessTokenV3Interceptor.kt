package velrato.android.common.data.api.auth.v3

import android.content.Context

import velrato.android.common.data.api.auth.v3.service.AccessTokenV3RefreshInteractor
import velrato.android.networking.factory.interceptor.AccessTokenValidator
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor for adding access tokens to the HTTP requests.
 * Based on [useAuthHeader], the access token is passed either
 * as an access token query parameter or as the `Authorization` header bearer access token.
 *
 * [tokenRefreshInteractor] provides the current access token and refreshes it when it is missing or expired.
 * [useAuthHeader] is a flag to indicate whether to use the `Authorization` header for the access token.
 */
internal class AccessTokenV3Interceptor(
    private val tokenRefreshInteractor: AccessTokenV3RefreshInteractor,
    context: Context,
    isDebug: Boolean,
    private val useAuthHeader: Boolean
) : Interceptor {

    /**
     * Used both to check the OAuth state and to supply the OAuth token when that state is
     * obtained.
     */
    private val accessTokenInteractor: VgOauthAccessTokenInteractor =
        VgOauthAccessTokenInteractor.getInstance(context, isDebug)

    /**
     * The token is chosen on every request, so a switch between OAuth and v3 auth applies without
     * rebuilding the client.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Start from the cached v3 token; it is kept only if OAuth is not active and the token is
        // present and valid.
        var accessToken: String? = tokenRefreshInteractor.getCurrentToken()
        if (VgOauthStatePrefsInteractor.fromContext(accessTokenInteractor.context).readState().isObtained()) {
            // An obtained OAuth state always wins, even over a valid v3 token.
            accessToken = accessTokenInteractor.getAccessToken()
        } else if (accessToken == null || !AccessTokenValidator.isValid(accessToken)) {
            // A failed refresh gives an empty string, so the request still goes out, with an empty
            // token.
            accessToken = tokenRefreshInteractor.refreshToken() ?: ""
        }
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        if (useAuthHeader) {
            requestBuilder.header("Authorization", "Bearer $accessToken")
        } else {
            // The token is added as a query parameter, keeping any parameters already present.
            val url = originalRequest.url.newBuilder()
                .addEncodedQueryParameter("access_token", "$accessToken")
                .build()
            requestBuilder.url(url)
        }
        val request = requestBuilder.build()
        // Exactly one proceed call, so a failed refresh does not retry the request here.
        return chain.proceed(request)
    }
}
