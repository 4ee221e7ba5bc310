package velrato.android.common.data.network

import android.content.Context
import android.net.ConnectivityManager
import javax.inject.Inject

/**
 * Tells whether the device has a connected network, so syncs and server calls can be skipped
 * offline.
 */
class NetworkDetector @Inject constructor() {

    @Inject lateinit var context: Context

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives false; true means a link exists, not that the server answers.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
