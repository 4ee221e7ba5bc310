/*
 * Opens the difficulty bottom sheet from a coroutine: it first hides the keyboard and waits 200 ms
 * only when showDifficulty is true, then clears focus and asks the view model for the DIFFICULTY
 * sheet.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AiWorkoutChatFiltersEffect(
    private val showDifficulty: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val viewModel: AiWorkoutChatViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (showDifficulty) {
            keyboardController?.hide()
            // The wait lets the keyboard start hiding before the sheet appears; when
            // showDifficulty is false, both steps are skipped.
            delay(200)
        }

        focusManager.clearFocus()

        viewModel.showBottomSheet(
            bottomSheetState = AiWorkoutChatViewModel.BottomSheetState.DIFFICULTY,
            isLongForm = showDifficulty
        )
    }
}
