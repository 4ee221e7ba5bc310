/*
 * Deletes the given activities through activityDataMapper, passing each one to forEachParallel on
 * the IO dispatcher.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.extensions.forEachParallel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WorkoutEditorActivitiesDeleteInteractor.deleteActivitiesAsync(activities: List<Activity>) {
    withContext(Dispatchers.IO) {
        // An empty list returns before any delete is started.
        if (activities.isEmpty()) return@withContext
        activities.forEachParallel {
            activityDataMapper.delete(it)
        }
    }
}
