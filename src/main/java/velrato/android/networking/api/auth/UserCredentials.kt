package velrato.android.networking.api.auth

/**
 * The email (as user name) and password the token service takes; either is null when unknown.
 */
data class UserCredentials(val username: String?, val password: String?)
