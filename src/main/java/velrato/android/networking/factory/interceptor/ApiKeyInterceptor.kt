package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.virtuagym.pro.duplex.BuildConfig

/**
 * Names the calling app to the server on every request.
 */
class ApiKeyInterceptor : Interceptor {
    /**
     * header() replaces any X-Api-Key already set, so the application id always wins.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Api-Key", BuildConfig.APPLICATION_ID).build())
}
