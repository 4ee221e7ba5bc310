package velrato.android.common.data.http

import org.json.JSONException
import org.json.JSONObject

/**
 * A server's answer to one request: its status, body and where it came from.
 */
open class HttpResponse(
    val statusCode: Int,
    val statusMessage: String,
    val body: String,
    val url: String,
    val method: String
) {
    val isSuccessful: Boolean
        get() = statusCode in 200..299

    fun isAuthenticationError(): Boolean = statusCode == 401 || statusCode == 403

    /**
     * The message the server put in the body ("statusmessage" or "message"), else the HTTP status
     * message.
     */
    fun getErrorMessage(): String = try {
        val json = JSONObject(body)
        // An empty or missing key falls through: {"statusmessage":"","message":"Bad"} gives "Bad";
        // a body that is not a JSON object gives the status message.
        json.optString("statusmessage").ifEmpty { json.optString("message") }.ifEmpty { statusMessage }
    } catch (e: JSONException) {
        statusMessage
    }
}
