package velrato.android.common.data.session

/**
 * How the stored credentials authenticate: none, e-mail and password, or the app's OAuth token.
 */
enum class AuthType {
    AUTH_TYPE_NONE,
    /**
     * Uses the e-mail and password that UserCredentialsProvider reads.
     */
    AUTH_TYPE_BASIC_AUTH,
    AUTH_TYPE_VG_OAUTH
}
