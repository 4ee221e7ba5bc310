package velrato.android.features.devices.domain.model.jstyle.device.go

import velrato.android.features.devices.domain.model.PairedBluetoothDevice
import javax.inject.Inject

/**
 * The NeoHealth Go wristband: it syncs through its own service, not as an open heart-rate strap.
 */
class NeoHealthGo @Inject constructor() : PairedBluetoothDevice("device.neo_health_go") {

    override val model: Model
        get() = Model.GO

    override val namePattern: String
        get() = "(?i).*go.*"

    /**
     * false keeps this wristband out of the heart-rate session's strap search.
     */
    override fun isHeartRateDevice(): Boolean = false
}
