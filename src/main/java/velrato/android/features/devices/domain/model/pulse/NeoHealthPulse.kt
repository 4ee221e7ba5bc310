/*
 * Paired PULSE device under its own preference prefix. Its pattern matches any name containing
 * "pulse", ignoring case.
 */
package velrato.android.features.devices.domain.model.pulse

import velrato.android.features.devices.domain.model.PairedBluetoothDevice
import javax.inject.Inject

class NeoHealthPulse @Inject constructor() : PairedBluetoothDevice("device.neo_health_pulse") {

    override val model: Model
        get() = Model.PULSE

    override val namePattern: String
        get() = "(?i).*pulse.*"
}
