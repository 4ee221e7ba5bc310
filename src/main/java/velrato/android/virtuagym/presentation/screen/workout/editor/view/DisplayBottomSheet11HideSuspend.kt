/*
 * Waits for the sheet's hide animation to finish before telling the view model to hide the bottom
 * sheet. Model state therefore changes only afterwards.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.material3.SheetState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

class DisplayBottomSheet11HideSuspend(
  val sheetState: SheetState,
  val viewModel: WorkoutEditorViewModel
) {

  suspend operator fun invoke() {
    sheetState.hide()
    viewModel.hideBottomSheet()
  }
}
