/*
 * Unlinks selected items, passing an action that clears the linking flag.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.unlinkSelectedItems() = linkInteractor.unlinkSelectedAsync(
    selector.items,
    action { isLinking = false },
)
