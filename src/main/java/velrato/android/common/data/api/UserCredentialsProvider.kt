package velrato.android.common.data.api

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.networking.api.auth.UserCredentials

/**
 * The signed-in user's email and password, as the preference store keeps them (encrypted).
 */
open class UserCredentialsProvider {
    lateinit var context: Context
    lateinit var userDetails: UserDetails

    /**
     * Read from the preferences on every call, so a changed login applies to the next request
     * without rebuilding the client.
     */
    open fun getCredentials() = UserCredentials(
        VelratoAppBase.prefs.getDecryptedString("profile.email"),
        VelratoAppBase.prefs.getDecryptedString("profile.password")
    )
}

/**
 * For clients that send no user credentials.
 */
class UserCredentialsProviderEmpty : UserCredentialsProvider() {
    /**
     * Both null, so no credentials are sent.
     */
    override fun getCredentials() = UserCredentials(null, null)
}
