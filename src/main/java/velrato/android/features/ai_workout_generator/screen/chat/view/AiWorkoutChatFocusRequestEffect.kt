/*
 * Completes the closing of the equipment bottom sheet. It returns at once unless the state marks
 * that sheet as closing, refocuses the requester after 200 ms if the keyboard was closed for the
 * sheet, and then resets the sheet fields.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.ui.focus.FocusRequester
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AiWorkoutChatFocusRequestEffect(
    private val state: AiWorkoutChatState,
    private val requester: FocusRequester,
    private val model: AiWorkoutChatViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (!state.isEquipmentBottomsheetClosing) {
            return
        }

        if (state.isKeyboardClosedDueToBottomSheet) {
            delay(200)
            requester.requestFocus()
        }

        // This reads the view model's live state rather than the captured one, so other fields
        // changed since this effect was built are kept and only the three sheet fields are
        // overwritten.
        model.updateState(
            model.state.value.copy(
                bottomSheetState = AiWorkoutChatViewModel.BottomSheetState.NONE,
                isKeyboardClosedDueToBottomSheet = false,
                isEquipmentBottomsheetClosing = false
            )
        )
    }
}
