package velrato.android.networking.factory.interceptor

import android.util.Base64
import org.json.JSONObject

/**
 * Declared as an object, so only one shared instance ever exists.
 */
object AccessTokenValidator {

    private const val EXPIRY_MARGIN_MILLIS = 60_000L

    /**
     * An access token is a JWT; it is valid while its "exp" claim (seconds) lies more than a minute
     * ahead. A token that can't be read is not valid.
     */
    fun isValid(token: String): Boolean = try {
        val payload = Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        JSONObject(String(payload)).getLong("exp") * 1000 > System.currentTimeMillis() + EXPIRY_MARGIN_MILLIS
    } catch (e: Exception) {
        false
    }
}
