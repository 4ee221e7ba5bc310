package velrato.android.features.connections.presentation.screen.connectionoverview.base.model

import android.content.pm.PackageManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.common.domain.devices.ExternalOrigin
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import javax.inject.Inject

/**
 * The connections the phone can make, by group: the settings overview shows its connections entry
 * when any group has one.
 */
class ConnectionOverviewModel @Inject constructor() {

    /** The Bluetooth devices the app pairs with, where the phone has Bluetooth LE. */
    fun getDeviceItems(): List<BluetoothDevice.Model> =
        if (VelratoAppBase.instance.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Every model is offered, paired or not; the presenter works out pairing.
            BluetoothDevice.Model.entries
        } else {
            // Without Bluetooth LE, no device is offered at all.
            emptyList()
        }

    /** The health apps the app exchanges data with: Health Connect, where the phone has it. */
    fun getAppItems(): List<ExternalOrigin> =
        if (VgHealthConnectClient().also { it.context = VelratoAppBase.instance }.isAvailable()) {
            // The client is made anew with the app context, so availability is read again on each
            // call.
            listOf(ExternalOrigin.HEALTH_CONNECT)
        } else {
            emptyList()
        }

    /** The online services to connect: the app has none of its own yet. */
    fun getServiceItems(): List<ExternalOrigin> = emptyList()
}
