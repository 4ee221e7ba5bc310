package velrato.android.features.devices.domain.model

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.devices.BluetoothDevice

/**
 * A Bluetooth device whose name and address are stored under the preference prefix; by default a
 * heart-rate strap that speaks the standard heart-rate profile, read through OpenBluetoothHeartRateController.
 */
abstract class PairedBluetoothDevice(private val preferencePrefix: String) : BluetoothDevice() {

    lateinit var packageManager: PackageManager

    override val name: String
        get() = VelratoAppBase.prefs.getStringOrDefault("$preferencePrefix.name", "")

    override val macAddress: String
        get() = VelratoAppBase.prefs.getStringOrDefault("$preferencePrefix.mac_address", "")

    override fun checkPackageManager(): Boolean =
        packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    override fun isHeartRateDevice(): Boolean = true
}
