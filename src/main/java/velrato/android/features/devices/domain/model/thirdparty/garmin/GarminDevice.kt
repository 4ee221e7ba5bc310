/*
 * Paired Garmin heart-rate tracker under its own preference prefix. Its pattern matches names
 * containing "garmin" or "hrm", in any case.
 */
package velrato.android.features.devices.domain.model.thirdparty.garmin

import velrato.android.features.devices.domain.model.PairedBluetoothDevice
import javax.inject.Inject

class GarminDevice @Inject constructor() : PairedBluetoothDevice("device.garmin_heartrate_trackers") {

    override val model: Model
        get() = Model.GARMIN_DEVICES

    override val namePattern: String
        get() = "(?i).*(garmin|hrm).*"
}
