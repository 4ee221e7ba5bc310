package velrato.android.features.devices.domain.model.tanita.connection

import velrato.android.logging.Logger

/**
 * Receives BLE communication callbacks; the state enum tracks whether a command is in progress.
 * The peripheral's measurement command carries the user's information; the scale answers with an
 * empty acknowledgement, then with the measurement as comma-separated key and value pairs.
 */
class TNTRSDevice(
    val peripheral: RSBLEPeripheral,
    userInformation: TNTRSUserInformation,
    private val listener: TNTRSDeviceListener,
    command: TNTRSCommand = TNTRSCommandMC780(),
) : RSBLEPeripheral.RSBLECommunicationListener {

    interface TNTRSDeviceListener {
        /**
         * called when a measurement arrived or a command failed
         * @param stateCode the RSBLECommunicationState value of the answer
         * @param uploadResponse the measurement text, null on failure
         */
        fun device(tntRSDevice: TNTRSDevice, stateCode: Int, uploadResponse: String?)
    }

    enum class TNTRSDeviceState {
        IDLE,
        PROCESSING_COMMAND
    }

    var state: TNTRSDeviceState = TNTRSDeviceState.IDLE
        private set

    /**
     * The last measurement received, to be stored and uploaded.
     */
    var toUpload: TNTRSMeasurementInformation? = null
        private set

    init {
        peripheral.addListener(this)
        peripheral.measurementCommand = command.create(TNTRSCommand.CommandType.START_MEASURE, userInformation)
    }

    override fun messageSent(message: ByteArray, communicationState: RSBLEPeripheral.RSBLECommunicationState) {
        if (communicationState == RSBLEPeripheral.RSBLECommunicationState.NORMAL) {
            state = TNTRSDeviceState.PROCESSING_COMMAND
        } else {
            state = TNTRSDeviceState.IDLE
            listener.device(this, communicationState.value, null)
        }
    }

    override fun messageReceived(message: ByteArray?, communicationState: RSBLEPeripheral.RSBLECommunicationState) {
        if (message == null || communicationState != RSBLEPeripheral.RSBLECommunicationState.NORMAL) {
            state = TNTRSDeviceState.IDLE
            listener.device(this, communicationState.value, null)
            return
        }
        if (message.isEmpty()) {
            Logger.log("TANITA device: command acknowledged")
            return
        }
        val response = String(message, Charsets.US_ASCII)
        toUpload = parse(response)
        state = TNTRSDeviceState.IDLE
        listener.device(this, communicationState.value, response)
    }

    companion object {
        fun parse(response: String): TNTRSMeasurementInformation {
            val information = TNTRSMeasurementInformation()
            response.split(",").chunked(2).filter { it.size == 2 }.forEach { (key, value) ->
                try {
                    information.putValue(key.trim(), value.trim())
                } catch (e: NumberFormatException) {
                    Logger.log("TANITA device: unreadable value for key ${key.trim()}")
                }
            }
            return information
        }
    }
}
