package velrato.android.features.devices.domain.model

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import velrato.android.logging.Logger
import java.util.UUID
import javax.inject.Inject

/**
 * Reads the heart rate of any strap that speaks the standard Bluetooth heart-rate profile: it
 * subscribes to the Heart Rate Measurement characteristic and hands each value to the callback.
 */
@SuppressLint("MissingPermission")
class OpenBluetoothHeartRateController @Inject constructor() {

    @Inject
    lateinit var context: Context

    /**
     * The listener of the running connection; null while there is none.
     */
    var heartRateListener: HeartRateListener? = null
        private set

    private var gatt: BluetoothGatt? = null

    interface Callback {
        fun onHeartRate(bpm: Int)

        fun onConnectionStateChanged(isConnected: Boolean)
    }

    /**
     * Connects to the strap at the address; a running connection is closed first.
     * @return whether the connection was started
     */
    fun connect(address: String, callback: Callback): Boolean {
        // Closing first keeps a single GATT open and silences the old listener.
        disconnect()
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter ?: return false
        val listener = HeartRateListener(callback)
        heartRateListener = listener
        // autoConnect false asks for a direct connection attempt, not a background wait for the
        // strap.
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, listener)
        // connectGatt may return null; that is reported as false.
        return gatt != null
    }

    fun disconnect() {
        // The listener is let go first: the end of a connection closed here is no loss of the strap.
        heartRateListener = null
        // disconnect ends the link, and close then releases the client. gatt is nulled so a second
        // call does nothing.
        gatt?.disconnect()
        gatt?.close()
        gatt = null
    }

    /**
     * Bit 0 of the flags byte selects the heart-rate width; the value itself starts at offset 1,
     * right after the flags.
     */
    fun onHeartRateMeasurement(characteristic: BluetoothGattCharacteristic?) {
        val measurement = characteristic!!
        // Throws when the characteristic holds no byte.
        val flags = measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)!!
        val heartRate = measurement.getIntValue(
            if ((flags and 1) != 0) BluetoothGattCharacteristic.FORMAT_UINT16 else BluetoothGattCharacteristic.FORMAT_UINT8,
            1
        )
        Logger.debug("OpenBluetoothHeartRateController : BPM : $heartRate", null)
        // A characteristic too short for the chosen width yields null and throws here.
        val bpm = heartRate!!
        // A measurement arriving after disconnect is dropped here.
        val listener = heartRateListener ?: return
        Logger.log("BPM (PULSE) : $bpm : ${System.currentTimeMillis()}")
        listener.callback.onHeartRate(bpm)
    }

    /**
     * The GATT callback of one connection: it finds the heart-rate service, turns on notifications
     * of its measurement and reads each one.
     */
    inner class HeartRateListener(val callback: Callback) : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // The identity check ignores callbacks of a replaced or closed connection.
            if (heartRateListener !== this) return
            val isConnected = newState == BluetoothProfile.STATE_CONNECTED
            if (isConnected) {
                gatt.discoverServices()
            }
            callback.onConnectionStateChanged(isConnected)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val measurement = gatt.getService(HEART_RATE_SERVICE_UUID)?.getCharacteristic(HEART_RATE_MEASUREMENT_UUID)
            if (measurement == null) {
                Logger.log("OpenBluetoothHeartRateController : no heart rate service")
                return
            }
            gatt.setCharacteristicNotification(measurement, true)
            // Without the configuration descriptor, notifications are on only locally, and the
            // strap sends nothing.
            val descriptor = measurement.getDescriptor(CCC_DESCRIPTOR_UUID) ?: return
            // Android 13 takes the value in the call; older versions read it from the descriptor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            } else {
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(descriptor)
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            // Android 13 delivers the bytes separately. Copying them in lets the older path read
            // them through getIntValue.
            characteristic.value = value
            onCharacteristicChanged(gatt, characteristic)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (characteristic.uuid == HEART_RATE_MEASUREMENT_UUID && heartRateListener === this) {
                onHeartRateMeasurement(characteristic)
            }
        }
    }

    companion object {
        /**
         * These are the standard Bluetooth heart-rate service, the measurement characteristic and
         * the client characteristic configuration descriptor.
         */
        val HEART_RATE_SERVICE_UUID: UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        val HEART_RATE_MEASUREMENT_UUID: UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
        private val CCC_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
