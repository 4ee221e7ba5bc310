/*
 * Provides an injectable bus whose companion object holds one shared flow of WorkoutEvent, common
 * to all instances.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import velrato.android.common.data.CoroutineBus
import velrato.android.common.extensions.createSharedFlow
import javax.inject.Inject

class WorkoutBus @Inject constructor() : CoroutineBus() {
    companion object {
        @JvmField
        val events = createSharedFlow<WorkoutEvent>()
    }
}
