/*
 * Unlinks the selection and waits for it to finish, then reloads activities and leaves selection
 * mode.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun WorkoutEditorViewModel.unlinkSelection() = coroutineScope {
    async { unlinkSelectedItems() }.await()

    reloadActivities()
    exitSelectionMode()
}
