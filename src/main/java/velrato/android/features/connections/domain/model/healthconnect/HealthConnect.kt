package velrato.android.features.connections.domain.model.healthconnect

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * Health Connect as one of the user's connections: whether the user connected it.
 */
class HealthConnect @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun isConnected(): Boolean = VelratoAppBase.prefs.getBoolean(CONNECTED)

    /**
     * The user granted Health Connect's permissions: it is connected, and the denials counted
     * before are forgotten.
     */
    fun markConnected() {
        // One edit, so the flag and the cleared denial count are written together; apply writes to
        // disk in the background.
        VelratoAppBase.prefs.preferences.edit()
            .putBoolean(CONNECTED, true)
            .remove(PERMISSION_DENIED_AMOUNT)
            .apply()
    }

    fun disconnect() {
        // Only the flag changes; the denial count is kept.
        VelratoAppBase.prefs.preferences.edit().putBoolean(CONNECTED, false).apply()
    }

    private companion object {
        /**
         * These are preference keys: a renamed key no longer finds the value stored under the old
         * name.
         */
        const val CONNECTED = "health_connect.connected"
        const val PERMISSION_DENIED_AMOUNT = "health_connect.permission_denied_amount"
    }
}
