/*
 * Paired Polar heart-rate tracker under its own preference prefix. Its pattern matches any name
 * containing "polar", ignoring case.
 */
package velrato.android.features.devices.domain.model.thirdparty.polar

import velrato.android.features.devices.domain.model.PairedBluetoothDevice
import javax.inject.Inject

class PolarDevice @Inject constructor() : PairedBluetoothDevice("device.polar_heartrate_trackers") {

    override val model: Model
        get() = Model.POLAR_DEVICES

    override val namePattern: String
        get() = "(?i).*polar.*"
}
