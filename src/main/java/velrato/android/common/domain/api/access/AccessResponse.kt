package velrato.android.common.domain.api.access

import velrato.android.common.data.api.response.ApiResponse

/**
 * The platform's answer to a sign-in or sign-up request, read the way the access screens tell
 * the user about it.
 */
class AccessResponse(val response: ApiResponse) {

    /**
     * This is read from the response on every access and is not stored.
     */
    val statusMessage: String
        get() = response.getErrorMessage()

    /** The platform locks an account out for a while after too many wrong passwords (HTTP 429). */
    val hasTooManyFailedLoginAttempts: Boolean
        get() = response.statusCode == 429

    fun isSuccessful(): Boolean = response.isSuccessful

    fun isUnauthorized(): Boolean = response.isAuthenticationError()

    /**
     * Any status of 500 or above counts, 503 included; a 4xx status never does.
     */
    fun isServerError(): Boolean = response.statusCode >= 500
}
