package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.data.api.AppInformation

/**
 * Tells the server which app, version and build makes the request, in the User-Agent header.
 */
class AppInformationInterceptor(private val appInformationProvider: () -> AppInformation) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Asked again on every request, so a changed value is sent without rebuilding the client.
        val info = appInformationProvider()
        // Format: package/version (code; build type; variant; backend).
        val userAgent = "${info.packageName}/${info.versionName} " +
            "(${info.versionCode}; ${info.buildType}; ${info.appVariant}; ${info.backendName})"
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
    }
}
