/*
 * Paired heart-rate tracker of any other make, under its own prefix. Its pattern ".+" matches any
 * non-empty name on a single line.
 */
package velrato.android.features.devices.domain.model.thirdparty.other

import velrato.android.features.devices.domain.model.PairedBluetoothDevice
import javax.inject.Inject

class OtherOpenBluetoothDevice @Inject constructor() : PairedBluetoothDevice("device.other_heartrate_trackers") {

    override val model: Model
        get() = Model.OTHER_DEVICES

    override val namePattern: String
        get() = ".+"
}
