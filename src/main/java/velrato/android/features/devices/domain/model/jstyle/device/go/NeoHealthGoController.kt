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

    /**
     * Reuses the factory's context, so the factory must be injected before this is read.
     */
    val context: Context
        get() = neoHealthGoCommandFactory.context

    /** Has the Go's connection service read the paired wristband's new data. */
    fun syncDevice() {
        // An unpaired wristband gets no command.
        if (neoHealthGo.isPaired()) command("action_sync")
    }

    /** Has the Go's connection service look for the paired wristband again while it isn't connected. */
    fun addObservedLeDevicesBackToScanningListIfNecessary() {
        // A scan is asked for only while the band is paired and not connected.
        if (neoHealthGo.isPaired() && !neoHealthGo.isConnected()) command("action_scan")
    }

    private fun command(action: String) {
        context.startService(neoHealthGoCommandFactory.createIntent().setAction(action))
    }
}
