/*
 * Hides the sheet in order: the suspending SheetState.hide returns before the view model is told;
 * if the coroutine is cancelled during hide, the view model call is skipped.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
class DisplayBottomSheetHideEffect(
    private val sheetState: SheetState,
    private val model: AiWorkoutChatViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        sheetState.hide()
        model.hideBottomSheet()
    }
}
