package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import kotlinx.coroutines.flow.MutableSharedFlow
import velrato.android.common.data.CoroutineBus
import javax.inject.Inject

/**
 * Tells the coach's client screen that the selected client was invited and marked activated.
 */
class ActivateClientBus @Inject constructor() : CoroutineBus() {

    companion object {
        /**
         * Held in the companion, so every bus instance shares one flow. With no replay, an
         * emission made while nothing collects is lost.
         */
        val activateClient = MutableSharedFlow<Unit>()
    }
}
