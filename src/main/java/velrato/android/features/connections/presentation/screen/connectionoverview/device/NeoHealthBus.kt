package velrato.android.features.connections.presentation.screen.connectionoverview.device

import kotlinx.coroutines.flow.MutableSharedFlow
import velrato.android.common.data.CoroutineBus
import javax.inject.Inject

/**
 * Tells the NeoHealth connection screens that a device scanner dialog was closed, so they can
 * look at the paired devices again.
 */
class NeoHealthBus @Inject constructor() : CoroutineBus() {

    companion object {
        /**
         * The flow lives in the companion, so every instance shares it. With no replay, events
         * sent while nothing collects are lost.
         */
        val flow = MutableSharedFlow<Unit>()
    }
}
