package app.ota

import android.bluetooth.BluetoothDevice
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.OtaDialog

/**
 * Starts the firmware update of the device the OTA scan found; the scan posts it with type 3.
 */
class OtaDeviceStartRunnable(val type: Int, val dialog: OtaDialog, val device: BluetoothDevice) : Runnable {
    /**
     * The type is fixed by the scan; running only hands the found device to the dialog, which
     * starts the update.
     */
    override fun run() {
        dialog.startOta(device)
    }
}
