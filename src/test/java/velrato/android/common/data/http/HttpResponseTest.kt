/*
 * Builds HttpResponse values from a status code, status text, body, URL and method, then checks
 * the error message and the kind of error each one reports.
 */
package velrato.android.common.data.http

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** How a failed answer becomes the message and the kind of error that the sync reports. */
class HttpResponseTest {

    @Test
    fun theServersOwnMessageWinsOverTheHttpStatusMessage() {
        // A message in a JSON body, under statusmessage or message, wins; a body that is not JSON
        // falls back to the status text.
        assertEquals("Club closed", HttpResponse(500, "Server Error", """{"statusmessage":"Club closed"}""", "u", "GET").getErrorMessage())
        assertEquals("Bad code", HttpResponse(400, "Bad Request", """{"error_code":7,"message":"Bad code"}""", "u", "GET").getErrorMessage())
        assertEquals("Bad Gateway", HttpResponse(502, "Bad Gateway", "<html>", "u", "GET").getErrorMessage())
    }

    @Test
    fun onlyRefusedCredentialsAreAuthenticationErrors() {
        assertTrue(HttpResponse(401, "", "", "u", "GET").isAuthenticationError())
        assertTrue(HttpResponse(403, "", "", "u", "GET").isAuthenticationError())
        assertFalse(HttpResponse(404, "", "", "u", "GET").isAuthenticationError())
    }
}
