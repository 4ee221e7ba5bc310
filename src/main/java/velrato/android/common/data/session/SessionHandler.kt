package velrato.android.common.data.session

/**
 * Ends the signed-in user's session.
 */
interface SessionHandler {
    /**
     * Suspending: call it from a coroutine or another suspend function.
     */
    suspend fun logOut()
}
