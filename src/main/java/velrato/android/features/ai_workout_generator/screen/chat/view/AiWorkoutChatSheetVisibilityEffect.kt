/*
 * Reacts once the sheet is no longer visible. When SheetState reports it hidden, focus returns to
 * the requester if the keyboard had been closed for the sheet, and the view model is told to hide
 * the sheet. While the sheet is still visible, nothing happens.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.ui.focus.FocusRequester
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
class AiWorkoutChatSheetVisibilityEffect(
    private val sheetState: SheetState,
    private val state: AiWorkoutChatState,
    private val requester: FocusRequester,
    private val model: AiWorkoutChatViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (!sheetState.isVisible) {
            if (state.isKeyboardClosedDueToBottomSheet) {
                requester.requestFocus()
            }

            model.hideBottomSheet()
        }
    }
}
