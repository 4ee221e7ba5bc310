package velrato.android.libraries.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * Looks up the phone's Bluetooth devices by address.
 */
class BluetoothDeviceInteractor(val context: Context) {

    /**
     * Null when the phone has no Bluetooth or the address is not a valid one.
     */
    fun getBluetoothDevice(address: String): BluetoothDevice? {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter ?: return null
        return try {
            // Throws IllegalArgumentException unless the address is six colon-separated uppercase
            // hex pairs.
            adapter.getRemoteDevice(address)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
