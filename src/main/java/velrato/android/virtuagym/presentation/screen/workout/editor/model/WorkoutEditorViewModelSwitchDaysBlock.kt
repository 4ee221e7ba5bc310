/*
 * Calls activityDataMapper.update with a null second argument for each activity of both days
 * through forEachParallel.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.extensions.forEachParallel

internal class WorkoutEditorViewModelSwitchDaysBlock(
    private val toDayActivities: ArrayList<Activity>,
    private val fromDayActivities: ArrayList<Activity>,
    private val viewModel: WorkoutEditorViewModel
) {
    suspend fun invoke() {
        (fromDayActivities + toDayActivities).forEachParallel {
            viewModel.activityDataMapper.update(it, null)
        }
    }
}
