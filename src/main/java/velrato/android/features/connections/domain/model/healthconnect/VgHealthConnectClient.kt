package velrato.android.features.connections.domain.model.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import javax.inject.Inject

/**
 * The phone's Health Connect, where the phone has it.
 */
class VgHealthConnectClient @Inject constructor() {

    /**
     * Set before isAvailable or client is used. The client is created once, on first use, and then
     * kept.
     */
    @Inject
    lateinit var context: Context

    /**
     * Whether Health Connect is on the phone and can be used.
     */
    fun isAvailable(): Boolean =
        HealthConnectClient.getSdkStatus(context) == HealthConnectClient.SDK_AVAILABLE

    /**
     * Health Connect's client; only to be asked for when [isAvailable].
     */
    val client: HealthConnectClient by lazy { HealthConnectClient.getOrCreate(context) }
}
