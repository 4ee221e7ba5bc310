/*
 * Holds the injected NeoHealthGo wristband and a context, and declares no methods.
 */
package velrato.android.features.devices.domain.model.jstyle.device.go

import android.content.Context
import javax.inject.Inject

class NeoHealthGoHeartRateController @Inject constructor() {

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    lateinit var context: Context
}
