package velrato.android.features.devices.presentation.heartratebox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateZone
import javax.inject.Inject

/**
 * Reads the running heart-rate session for the heart-rate boxes.
 */
class HeartRateSessionStateHelper @Inject constructor(private val userDetails: UserDetails) {

    /** A screen that shows the session in its heart-rate box. */
    interface View {
        fun onHeartRateSessionStateChanged(state: HeartRateSessionState, zone: HeartRateZone?)
    }

    /**
     * The zone the session's current heart rate is in, of the user's maximum heart rate; null
     * without a reading.
     */
    fun getZones(): HeartRateZone? {
        // Read from the shared session state when called, so the zone follows the latest value
        // held there.
        val heartRate = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState.value.currentHeartRate
        // A rate of zero or below means no reading yet, so no zone is given rather than the lowest
        // one.
        return if (heartRate > 0) HeartRateZone.fromHeartRate(heartRate, userDetails.maxHeartRate) else null
    }

    /** Hands [view] each state of the session, with its zone, while [scope] runs. */
    fun observe(view: View, scope: CoroutineScope): Job = scope.launch {
        // Updates stop only when the scope or the returned job is cancelled.
        BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState.collect {
            view.onHeartRateSessionStateChanged(it, getZones())
        }
    }
}
