package velrato.android.features.heartrate.domain.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.devices.BluetoothDevice

/**
 * A heart-rate session: the strap's connection, the club screen's websocket, and the heart rates
 * received so far, oldest first.
 */
data class HeartRateSessionState(
    val bluetoothSessionState: BluetoothSessionState = BluetoothSessionState.INITIAL,
    val websocketConnectionState: WebsocketConnectionState = WebsocketConnectionState.INITIAL,
    val heartRates: List<HeartRate> = emptyList(),
    val device: BluetoothDevice? = null,
    val startTimestamp: Timestamp? = null,
    val avgHr: Int? = null,
    val maxHr: Int? = null,
    val hrCalories: Int? = null,
    val content: Content? = null,
) {

    /**
     * The latest heart rate; 0 before the first one.
     */
    val currentHeartRate: Int
        get() = heartRates.lastOrNull()?.bpm ?: 0

    /**
     * Whether a strap is being connected or read.
     */
    fun isActiveSession(): Boolean = bluetoothSessionState in ACTIVE_STATES

    /**
     * Only the states listed in ACTIVE_STATES make isActiveSession true.
     */
    enum class BluetoothSessionState {
        INITIAL,
        ENABLING_BLUETOOTH_FAILED,
        NO_BLUETOOTH_PERMISSION,
        DEVICE_NOT_FOUND,
        CONNECTING,
        ACTIVATING,
        ACTIVE_PENDING_RECORD,
        ACTIVE_RECORDING,
        RECONNECTING,
    }

    enum class WebsocketConnectionState {
        INITIAL,
        CONNECTING,
        ACTIVE,
        DISCONNECTED,
    }

    /**
     * What the session is recorded for, shown on the club screen by its key and name.
     */
    data class Content(val type: Type, val name: String?) {
        enum class Type(val key: String) {
            /**
             * key is what the club screen receives for this content type.
             */
            OPEN_WORKOUT_GPS("open_workout_gps"),
        }
    }

    companion object {
        /**
         * INITIAL and the failure states are left out. A new connecting or reading state counts as
         * active only once it is added here.
         */
        private val ACTIVE_STATES = setOf(
            BluetoothSessionState.CONNECTING,
            BluetoothSessionState.ACTIVATING,
            BluetoothSessionState.ACTIVE_PENDING_RECORD,
            BluetoothSessionState.ACTIVE_RECORDING,
            BluetoothSessionState.RECONNECTING,
        )
    }
}
