package velrato.android.features.devices.domain.model

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever

/**
 * A Bluetooth device whose name and address are stored under the preference prefix; by default a
 * heart-rate strap that speaks the standard heart-rate profile, read through OpenBluetoothHeartRateController.
 */
abstract class PairedBluetoothDevice(private val preferencePrefix: String) : BluetoothDevice() {

    lateinit var packageManager: PackageManager

    // The club, the resources and the user, as the app's component gives each descriptor.
    lateinit var clubFeatures: ClubFeatures

    lateinit var resourceRetriever: ResourceRetriever

    lateinit var userDetails: UserDetails

    /**
     * Empty until a name is stored. Both values are read from preferences on every access.
     */
    override val name: String
        get() = VelratoAppBase.prefs.getStringOrDefault("$preferencePrefix.name", "")

    override val macAddress: String
        get() = VelratoAppBase.prefs.getStringOrDefault("$preferencePrefix.mac_address", "")

    /**
     * packageManager must be set before this runs, or the lateinit access throws.
     */
    override fun checkPackageManager(): Boolean =
        packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /**
     * Devices not read as open straps override this with false, which keeps them out of
     * connectStrap's search.
     */
    override fun isHeartRateDevice(): Boolean = true
}
