/*
 * Runs on each layout pass with the list's coordinates. The caller keeps lastHeight across calls,
 * so a pass with an unchanged height does nothing.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scrolls the list to the bottom when auto scroll is on and its measured height changes.
 */
internal class ChatContentSizeListener(
  private val autoScroll: Boolean,
  private val state: AiWorkoutChatState,
  private val scope: CoroutineScope,
  private val lastHeight: MutableIntState,
  private val listState: LazyListState,
) : (LayoutCoordinates) -> Unit {
  public override operator fun invoke(coords: LayoutCoordinates) {
    val size: Int = coords.size.height
    if (autoScroll && size != lastHeight.intValue) {
      lastHeight.intValue = size
      // Counts items the way ChatMessageListContent adds them: the messages, the spacer, and the
      // loading item when it is shown. With 4 messages and the coach loading this is 6, one past
      // the last index, 5.
      val itemCount: Int = state.messages.size + 1 + if (state.isCoachLoading) 1 else 0
      scope.launch { listState.animateScrollToItem(itemCount) }
    }

  }
}
