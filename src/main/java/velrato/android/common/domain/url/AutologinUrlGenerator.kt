/*
 * Builds an autologin URL from three parts: credentials for the current auth type, a target and
 * the API domain. Basic auth sends email and password Base64-encoded as key, and OAuth sends the
 * access token. Any other auth type leaves the login part empty. A target on the platform is cut
 * down to its path and query and tagged with in_app=1, and then the target is URL-encoded.
 */
package velrato.android.common.domain.url

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor
import velrato.android.virtuagym.pro.duplex.R
import java.net.URLEncoder
import javax.inject.Inject

class AutologinUrlGenerator @Inject constructor() {

    @Inject lateinit var context: Context
    @Inject lateinit var userDetails: UserDetails

    /**
     * Returns the url to autologin to a certain page on our webpages / backend
     */
    fun buildAutologinUrl(url: String?): String {
        var loginUrl = ""
        var targetUrl = url ?: ""

        if (VelratoPrefs.authTypeBasic == VelratoAppBase.prefs.authType) {
            // The !! asserts throw when basic auth is set but email or password is null.
            val email = UserDetails.getEmail()!!
            val password = UserDetails.getPassword()!!
            val encode = "$email:$password".toByteArray()
            val encoded = Base64.encodeToString(encode, Base64.NO_WRAP)
            // Base64 output can hold '+', '/' and '=', which URLEncoder escapes so the value fits
            // in a query.
            loginUrl = "key=" + URLEncoder.encode(encoded, "utf-8")

        } else if (VelratoPrefs.authTypeOauth == VelratoAppBase.prefs.authType) {
            val accessToken = VgOauthAccessTokenInteractor.getInstance(
                    context,
                    VelratoAppBase.prefs.getBoolean("dev.usetest")
            ).getAccessToken()
            loginUrl = "access_token=" + URLEncoder.encode(accessToken, "utf-8")
        }

        // Any URL containing this text anywhere, not only in its host, goes through the rewrite
        // below.
        val targetUrlValid = targetUrl.contains("platform.example")

        // if the target url is going to our lovely backend, set the in_app parameter = 1
        if(targetUrlValid) {
            val targetUri = Uri.parse(targetUrl)
            if(!TextUtils.isEmpty(targetUri.scheme) && targetUri.path != null) {
                // Drops scheme and host. For example, path /a with query x=1 becomes /a?x=1, and
                // then /a?x=1&in_app=1 below. The tag is skipped when in_app= already appears.
                targetUrl = if (targetUri.encodedQuery != null) targetUri.path!! + "?" + targetUri.encodedQuery else targetUri.path!!

                if(!TextUtils.isEmpty(targetUrl) && !targetUrl.contains("in_app=")) {
                    val builder = Uri.parse(targetUrl).buildUpon()
                    builder.appendQueryParameter("in_app", "1")
                    targetUrl = builder.toString()
                }
            }
        }

        // Each '#' first becomes %23, which URLEncoder then turns into %2523.
        val encodedTargetUrl = URLEncoder.encode(targetUrl.replace("#", Uri.encode("#")), "utf-8")

        // A stored primary club domain takes priority over the default domain resource.
        val apiDomain = if (VelratoAppBase.prefs.hasPreference("primary_club.domain")) {
            VelratoAppBase.prefs.getString("primary_club.domain")
        } else {
            context.getString(R.string.default_domain)
        }
        // The format string takes the domain, the login part and the encoded target, in that
        // order.
        return context.getString(R.string.autologin_url, apiDomain, loginUrl, encodedTargetUrl)
    }

}
