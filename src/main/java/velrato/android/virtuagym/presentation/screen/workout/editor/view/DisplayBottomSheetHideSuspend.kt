/*
 * Hides the sheet first, suspending until its animation completes. Only then does it call
 * hideBottomSheet on the view model. Both collaborators are private, so callers can only invoke
 * it.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.material3.SheetState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

class DisplayBottomSheetHideSuspend(
  private val sheetState: SheetState,
  private val viewModel: WorkoutEditorViewModel
) {

  suspend operator fun invoke() {
    sheetState.hide()
    viewModel.hideBottomSheet()
  }
}
