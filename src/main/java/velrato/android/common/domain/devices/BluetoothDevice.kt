package velrato.android.common.domain.devices

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import velrato.android.common.VelratoAppBase

/**
 * A kind of Bluetooth device the app pairs with: the address and name stored when it was paired,
 * and what the app shows of it.
 */
abstract class BluetoothDevice {

    /**
     * Each model names the external origin its data is recorded under.
     */
    enum class Model(val externalOrigin: ExternalOrigin) {
        PULSE(ExternalOrigin.NEO_HEALTH_PULSE),
        BEAT(ExternalOrigin.NEO_HEALTH_BEAT),
        ONYX(ExternalOrigin.NEO_HEALTH_ONYX),
        ONYX_SE(ExternalOrigin.NEO_HEALTH_ONYX_SE),
        GO(ExternalOrigin.NEO_HEALTH_GO),
        POLAR_DEVICES(ExternalOrigin.POLAR),
        GARMIN_DEVICES(ExternalOrigin.GARMIN),
        MYZONE_DEVICES(ExternalOrigin.MYZONE),
        OTHER_DEVICES(ExternalOrigin.OTHER),
        INBODY_570(ExternalOrigin.INBODY_570),
        INBODY_570_CLASSIC(ExternalOrigin.INBODY_570_CLASSIC),
        ACCUNIQ_BC380(ExternalOrigin.ACCUNIQ_BC380),
        TANITA_MC780(ExternalOrigin.TANITA_MC780),
    }

    abstract val model: Model

    /**
     * The name stored when the device was paired; empty when it never was.
     */
    abstract val name: String

    /**
     * The address stored when the device was paired; empty when it never was.
     */
    abstract val macAddress: String

    /**
     * A regular expression that the advertised names of this kind of device match.
     */
    abstract val namePattern: String

    /**
     * Whether this phone supports the Bluetooth the device needs.
     */
    abstract fun checkPackageManager(): Boolean

    /**
     * Defaults to the stored name, so it is empty until the device is paired.
     */
    open val resourceName: String
        get() = name

    open val additionalInfo: String?
        get() = null

    open val subtitleResourceId: Int
        get() = 0

    open val logoResourceId: Int
        get() = 0

    open val imageResourceId: Int
        get() = 0

    open val requiredPermissions: Array<String>
        get() = emptyArray()

    open val isSyncSupported: Boolean
        get() = false

    /**
     * A paired device is one with a non-empty stored address; pairing state is never read from the
     * system here.
     */
    fun isPaired(): Boolean = macAddress.isNotEmpty()

    /**
     * Whether the phone holds a GATT connection to the paired address.
     */
    fun isConnected(): Boolean {
        // Without an address there is nothing to look up, so the system is not asked.
        if (!isPaired()) return false
        // Both are null on a phone without Bluetooth, which counts as not connected.
        val manager = VelratoAppBase.instance.getSystemService(BluetoothManager::class.java) ?: return false
        val adapter = manager.adapter ?: return false
        return try {
            manager.getConnectionState(adapter.getRemoteDevice(macAddress), BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
        } catch (e: IllegalArgumentException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }

    /**
     * Whether the device reaches the phone by itself over the air, with no hub between.
     */
    open fun isWireless(): Boolean = true

    open fun isHeartRateDevice(): Boolean = false

    /**
     * Whether a workout connects to the paired device without being asked.
     */
    open fun isAutoConnectEnabled(): Boolean = isHeartRateDevice()
}
