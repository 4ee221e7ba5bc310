package velrato.android.features.devices.domain.model.tanita.connection

/**
 * Receives BLE communication callbacks; the state enum tracks whether a command is in progress.
 */
class TNTRSDevice : RSBLEPeripheral.RSBLECommunicationListener {

    interface TNTRSDeviceListener

    enum class TNTRSDeviceState {
        IDLE,
        PROCESSING_COMMAND
    }

    companion object
}
