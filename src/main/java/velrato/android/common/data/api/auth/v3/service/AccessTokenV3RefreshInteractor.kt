package velrato.android.common.data.api.auth.v3.service

import kotlinx.coroutines.runBlocking
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.logging.Logger

/**
 * Keeps the v3 access token of one client and fetches a new one when asked. Called from OkHttp's
 * threads, so a refresh blocks until the token service answers.
 */
class AccessTokenV3RefreshInteractor internal constructor(
    private val retrieveInteractor: AccessTokenV3RetrieveInteractor
) {
    /**
     * Volatile because getCurrentToken reads without the lock that refreshToken holds.
     */
    @Volatile
    private var currentToken: String? = null

    fun getCurrentToken(): String? = currentToken

    /**
     * Returns the new token, or null when the token service refused or could not be reached.
     */
    @Synchronized
    fun refreshToken(): String? {
        // A failure stores null and drops the previous token; threads waiting on the lock each
        // fetch again.
        currentToken = try {
            runBlocking { retrieveInteractor.retrieveToken(VelratoAppBase.instance.resources, null) }
                .body()?.access_token
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
        return currentToken
    }
}
