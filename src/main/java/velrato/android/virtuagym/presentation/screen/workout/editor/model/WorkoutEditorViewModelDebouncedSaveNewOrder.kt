/*
 * Waits half a second, then saves every activity of every day in parallel on the IO dispatcher.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.extensions.forEachParallel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun WorkoutEditorViewModel.debouncedSaveNewOrder() {
    // Because delay is cancellable, a caller that cancels this coroutine during the wait stops the
    // save before anything is written.
    delay(500)
    withContext(Dispatchers.IO) {
        val dayActivities = daysInteractor.activitiesPerDay.values.flatten()
        dayActivities.forEachParallel { activity ->
            activityDataMapper.saveActivity(activity, null)
        }
    }
}
