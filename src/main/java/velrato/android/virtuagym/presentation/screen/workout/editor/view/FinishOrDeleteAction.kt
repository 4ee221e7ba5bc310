/*
 * Builds a suspend block for coroutine launch that calls viewModel.onFinish, handing over
 * onConfirm and onDismiss, each wrapped in a new lambda, as its two callbacks.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope

internal fun finishOrDeleteAction(
    viewModel: WorkoutEditorViewModel,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    viewModel.onFinish({ onConfirm() }, { onDismiss() })
}
