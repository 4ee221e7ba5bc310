/*
 * Answers a 401 by refreshing the access token once and replaying the request with it; returning
 * null makes OkHttp hand the 401 back to the caller.
 */
package velrato.android.networking.factory.interceptor

import velrato.android.common.data.api.auth.v3.service.AccessTokenV3RefreshInteractor
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AccessTokenAuthenticator(private val tokenRefreshInteractor: AccessTokenV3RefreshInteractor) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // One refresh per call: a 401 on the retried request ends it.
        if (response.priorResponse != null) {
            return null
        }
        val token = tokenRefreshInteractor.refreshToken() ?: return null
        val request = response.request
        // The new token goes where the old one was: into a Bearer Authorization header, otherwise
        // into the access_token query parameter, replacing any existing value.
        return if (request.header("Authorization") != null) {
            request.newBuilder().header("Authorization", "Bearer $token").build()
        } else {
            request.newBuilder().url(request.url.newBuilder().setQueryParameter("access_token", token).build()).build()
        }
    }

    companion object
}
