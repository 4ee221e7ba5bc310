package velrato.android.features.devices.domain.model.jstyle.device.go

import android.content.Context
import javax.inject.Inject

class NeoHealthGoController @Inject constructor() {

    @Inject
    lateinit var neoHealthGoCommandFactory: NeoHealthGoCommandFactory

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    val context: Context
        get() = neoHealthGoCommandFactory.context
}
