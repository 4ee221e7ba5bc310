/*
 * Builds a suspend block that passes the captured activity item to
 * viewModel.onActivityItemClicked. Nothing reaches the view model until a caller launches or
 * invokes the returned block.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope

internal fun openActivityAction15(
    viewModel: WorkoutEditorViewModel,
    activityItem: WorkoutEditorActivityItem,
): suspend CoroutineScope.() -> Unit = {
    viewModel.onActivityItemClicked(activityItem)
}
