package velrato.android.vg_oauth.domain.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads the stored state of the OAuth sign-in. Nothing in this app stores a token through it, so
 * the state stays not obtained (signed out) unless a token is put under "access_token".
 */
class VgOauthStatePrefsInteractor private constructor(private val preferences: SharedPreferences) {

    class State(val accessToken: String?) {
        /**
         * Only a missing token counts as not obtained.
         */
        fun isObtained(): Boolean = accessToken != null
    }

    /**
     * The key and the file name in fromContext must match whatever writes the token.
     */
    fun readState(): State = State(preferences.getString("access_token", null))

    companion object {
        // MODE_PRIVATE: the file is readable by this app only.
        fun fromContext(context: Context) =
            VgOauthStatePrefsInteractor(context.getSharedPreferences("vg_oauth.state", Context.MODE_PRIVATE))
    }
}
