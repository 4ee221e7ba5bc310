package velrato.android.networking.factory.interceptor

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.data.api.UserCredentialsProvider

/**
 * Signs requests with the user's email and password (basic authentication) while both are known
 * and the request carries no other authorization.
 */
class ApiUserAuthInterceptor(private val userCredentialsProvider: UserCredentialsProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val credentials = userCredentialsProvider.getCredentials()
        // A caller's own Authorization, such as a bearer token, is never overwritten; a missing
        // username or password sends the request unsigned.
        if (request.header("Authorization") != null || credentials.username == null || credentials.password == null) {
            return chain.proceed(request)
        }
        // Credentials.basic gives "Basic " followed by the Base64 of "username:password".
        return chain.proceed(
            request.newBuilder().header("Authorization", Credentials.basic(credentials.username, credentials.password)).build()
        )
    }
}
