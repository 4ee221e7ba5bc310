/*
 * An interceptor whose intercept throws NullPointerException for every request, whether or not its
 * URL contains auth/refresh.
 */
package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class AccessTokenV2Interceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return if (chain.request().url.toString().contains("auth/refresh")) {
            throw NullPointerException()
        } else {
            throw NullPointerException()
        }
    }
}
