package velrato.android.features.devices.domain.model.tanita

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context

import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.devices.domain.model.tanita.connection.RSBLEManager
import velrato.android.features.devices.domain.model.tanita.connection.RSBLEPeripheral
import velrato.android.features.devices.domain.model.tanita.connection.TNTRSDevice
import velrato.android.features.devices.domain.model.tanita.connection.TNTRSUserInformation
import velrato.android.features.devices.domain.model.tanita.connection.TNTRSUserInformationValidatorMC780

import javax.inject.Inject

/**
 * Controls the Tanita device.
 */
@SuppressLint("MissingPermission")
class TanitaController @Inject constructor() {

    @Inject
    lateinit var context: Context

    private val startMeasurementListener = StartMeasurementListener()

    /**
     * Touching Gender.Companion forces the Gender class to load when the controller is created;
     * the result is not used.
     */
    init {
        Gender.Companion
    }

    /**
     * Connects to the scale at the address; the measurement command, carrying the user's
     * information, goes out once the connection is established.
     * @return the device that reports the measurement, or null when the MC780 does not accept the
     * information
     */
    fun startMeasurement(address: String, userInformation: TNTRSUserInformation, listener: TNTRSDevice.TNTRSDeviceListener): TNTRSDevice? {
        if (!TNTRSUserInformationValidatorMC780().validate(userInformation)) {
            return null
        }
        RSBLEManager.context = context
        RSBLEManager.addListener(startMeasurementListener)
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val peripheral = RSBLEPeripheral(adapter.getRemoteDevice(address))
        val device = TNTRSDevice(peripheral, userInformation, listener)
        peripheral.connect()
        return device
    }
}
