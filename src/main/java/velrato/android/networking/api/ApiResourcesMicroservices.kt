package velrato.android.networking.api

import android.content.res.Resources
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.pro.duplex.R

/**
 * Where the server's parts live. All of them hang off one server URL: the "server_url" setting
 * when it is set, otherwise the live server (or the test server for debug clients).
 */
object ApiResourcesMicroservices {

    private const val LIVE_SERVER_URL = "https://api.platform.example/"
    private const val TEST_SERVER_URL = "https://api.test.platform.example/"

    enum class ServiceType(val path: String) {
        FITPOINTS("fitpoints/"),
        FITZONE("fitzone/"),
        QR_CODE("qrcode/")
    }

    fun getServerUrl(isDebug: Boolean): String =
        VelratoAppBase.prefs.getString("server_url") ?: if (isDebug) TEST_SERVER_URL else LIVE_SERVER_URL

    fun getBaseUrl(isDebug: Boolean, serviceType: ServiceType): String =
        getServerUrl(isDebug) + "services/" + serviceType.path

    fun getAuthBaseUrl(isDebug: Boolean): String = getServerUrl(isDebug) + "auth/"

    fun getScopes(resources: Resources): String = resources.getString(R.string.auth_scopes)
}
