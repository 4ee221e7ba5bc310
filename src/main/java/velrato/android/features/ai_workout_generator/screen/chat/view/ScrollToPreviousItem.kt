package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.lazy.LazyListState

// Scrolls to the item right before the given index.
suspend fun scrollToPreviousItem(listState: LazyListState, lastMessageIndex: Int) {
    // The target is lastMessageIndex minus one, so callers pass at least 1 to keep it a valid
    // index.
    listState.animateScrollToItem(lastMessageIndex - 1)
}
