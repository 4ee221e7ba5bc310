/*
 * Paired BEAT device under its own preference prefix. Its pattern matches names containing "beat",
 * in any case.
 */
package velrato.android.features.devices.domain.model.beat

import velrato.android.features.devices.domain.model.PairedBluetoothDevice
import javax.inject.Inject

class NeoHealthBeat @Inject constructor() : PairedBluetoothDevice("device.neo_health_beat") {

    override val model: Model
        get() = Model.BEAT

    override val namePattern: String
        get() = "(?i).*beat.*"
}
