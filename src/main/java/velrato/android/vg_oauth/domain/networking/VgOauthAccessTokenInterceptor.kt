package velrato.android.vg_oauth.domain.networking

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the OAuth access token as a bearer Authorization header while the OAuth state is
 * obtained; otherwise the request passes unchanged.
 */
class VgOauthAccessTokenInterceptor private constructor(
    private val accessTokenInteractor: VgOauthAccessTokenInteractor
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read per request, so a token stored later applies to the next requests.
        val token = accessTokenInteractor.getAccessToken() ?: return chain.proceed(chain.request())
        // header() replaces any Authorization header the request already has.
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }

    companion object {
        fun create(context: Context, isDebug: Boolean) =
            VgOauthAccessTokenInterceptor(VgOauthAccessTokenInteractor.getInstance(context, isDebug))
    }
}
