/*
 * Two function objects for the AI workout chat screen, both reading an AiWorkoutChatState passed
 * in when they are built. AiWorkoutChatLambda handles a difficulty picked in the bottom sheet. It
 * gives focus back if the sheet had closed the keyboard, saves the level and records it in the
 * view model state. It then hides the sheet and tells the view model once the hide has finished.
 * ChatMessageListContent fills a lazy list with the messages in time order, then a coach-loading
 * item while the coach is working, then a fixed bottom spacer.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Called with the picked difficulty. The flag check reads the state captured when this object was
 * built, while the update below copies the view model's current state.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class AiWorkoutChatLambda(
  private val state: AiWorkoutChatState,
  private val focusRequester: FocusRequester,
  private val viewModel: AiWorkoutChatViewModel,
  private val scope: CoroutineScope,
  private val sheetState: SheetState,
) : (Difficulty) -> Unit {
  public override operator fun invoke(difficulty: Difficulty) {
    if (state.isKeyboardClosedDueToBottomSheet) {
      focusRequester.requestFocus()
    }
    VelratoAppBase.prefs.putInt(difficulty.id, "ai_coach_selected_level")
    // Clears isKeyboardClosedDueToBottomSheet so focus is requested only once, on the first pick after it was set.
    viewModel.updateState(
      viewModel.state.value.copy(isKeyboardClosedDueToBottomSheet = false, selectedDifficulty = difficulty)
    )
    // Hiding runs in scope, so invoke returns before the sheet is gone.
    scope.launch {
      // hide() suspends until the sheet animation ends, so hideBottomSheet runs after the
      // sheet is gone.
      sheetState.hide()
      viewModel.hideBottomSheet()
    }
  }
}

internal class ChatMessageListContent(
  private val state: AiWorkoutChatState,
  private val loadedImages: SnapshotStateMap<Long, Boolean>,
  private val primaryColor: PrimaryColor,
  private val viewModel: AiWorkoutChatViewModel,
  private val accentColor: AccentColor,
) : (LazyListScope) -> Unit {
  public override operator fun invoke(scope: LazyListScope) {
    // Messages are shown sorted by time.
    val sortedMessages = state.messages.sortedWith(MessageTimeComparator())
    // Each item index points into the sorted copy, so the list shows time order whatever order
    // state.messages holds.
    scope.items(sortedMessages.size) { index ->
      ItemsItemContentLambda(sortedMessages, loadedImages, primaryColor, state, viewModel, accentColor)(index)
    }
    if (state.isCoachLoading) {
      scope.item {
        AnimatedCoachItemLambda(state)()
      }
    }
    // The spacer is always the last item, so the list holds the messages plus one, plus one more
    // while loading. ChatContentSizeListener counts items the same way.
    scope.item(content = ComposableSingletonsAiWorkoutChatScreenKt.bottomSpacer)
  }
}
