package velrato.android.features.connections.presentation.screen.connectionoverview.device.presenter

import android.content.Context
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.connections.presentation.screen.connectionoverview.device.NeoHealthBus
import javax.inject.Inject

/**
 * Drives the connection of a NeoHealth device: its scanner dialogs tell [neoHealthBus] when they
 * are closed.
 */
class NeoHealthConnectionOverviewPresenter @Inject constructor(val context: Context) : ScreenPresenter() {

    /**
     * This is injected after construction, so it cannot be used in the constructor or init blocks.
     */
    @Inject
    lateinit var neoHealthBus: NeoHealthBus
}
