package velrato.android.vg_oauth.domain.networking

import android.content.Context
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor

/**
 * Gives the OAuth access token while the OAuth state is obtained.
 */
class VgOauthAccessTokenInteractor private constructor(val context: Context) {

    /**
     * Reads the preferences at each call; null while the state is not obtained.
     */
    fun getAccessToken(): String? = VgOauthStatePrefsInteractor.fromContext(context).readState().accessToken

    companion object {
        /**
         * Holds the application context, so no Activity is kept alive.
         */
        fun getInstance(context: Context, isDebug: Boolean) = VgOauthAccessTokenInteractor(context.applicationContext)
    }
}
