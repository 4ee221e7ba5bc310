package velrato.android.common.domain.cleaner

/**
 * Removes the signed-in user's data from the device, which signs the user out.
 */
interface Cleaner {
    /**
     * Suspends until every part of the user's data is removed.
     */
    suspend fun clearUserData()
}
