package velrato.android.features.devices.domain.model.jstyle.device.go

import android.content.Context
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class NeoHealthGoController @Inject constructor() {

    @Inject
    lateinit var neoHealthGoCommandFactory: NeoHealthGoCommandFactory

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    lateinit var userDetails: UserDetails

    val context: Context
        get() = neoHealthGoCommandFactory.context
}
