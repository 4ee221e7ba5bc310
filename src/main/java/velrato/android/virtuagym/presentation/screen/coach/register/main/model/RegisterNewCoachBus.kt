package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import kotlinx.coroutines.flow.MutableSharedFlow
import velrato.android.common.data.CoroutineBus
import javax.inject.Inject

/** What the coach registration's steps tell its screen: the basic info step and the survey step are done. */
class RegisterNewCoachBus @Inject constructor() : CoroutineBus() {

    companion object {
        /**
         * Shared by every bus instance. With no replay, an event emitted while nothing collects is
         * dropped.
         */
        val basicInfoEvents = MutableSharedFlow<Unit>()

        val surveyEvents = MutableSharedFlow<Unit>()
    }
}
