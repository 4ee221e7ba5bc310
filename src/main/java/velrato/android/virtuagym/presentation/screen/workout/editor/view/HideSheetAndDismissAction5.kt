/*
 * Builds a suspend block that first awaits SheetState.hide(), then calls
 * viewModel.hideBottomSheet(). If the hide is cancelled, it throws and the view model is never
 * told.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.material3.SheetState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope

internal fun hideSheetAndDismissAction5(
    sheetState: SheetState,
    viewModel: WorkoutEditorViewModel,
): suspend CoroutineScope.() -> Unit = {
    sheetState.hide()
    viewModel.hideBottomSheet()
}
