/*
 * Paired Myzone heart-rate tracker under its own preference prefix. Its pattern matches names
 * containing "myzone" or "mz-", in any case.
 */
package velrato.android.features.devices.domain.model.thirdparty.myzone

import velrato.android.features.devices.domain.model.PairedBluetoothDevice
import javax.inject.Inject

class MyzoneDevice @Inject constructor() : PairedBluetoothDevice("device.myzone_heartrate_trackers") {

    override val model: Model
        get() = Model.MYZONE_DEVICES

    override val namePattern: String
        get() = "(?i).*(myzone|mz-).*"
}
