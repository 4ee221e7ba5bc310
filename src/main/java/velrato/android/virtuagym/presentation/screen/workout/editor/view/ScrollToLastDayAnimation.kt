package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

/**
 * A scroll animation to scroll to the last day in the [LazyListState].
 */
class ScrollToLastDayAnimation(
    private val listState: LazyListState,
    private val state: WorkoutEditorState,
) {

    /**
     * Jumps to the last day without animation, then animates a scroll by the first visible item's
     * offset, so the motion comes from the shown offset rather than a full-list scroll.
     */
    suspend operator fun invoke() {
        listState.scrollToItem(state.days.lastIndex)
        // Offset of the first visible item, or 0 when nothing is visible
        val firstItem = listState.layoutInfo.visibleItemsInfo
            .firstOrNull()
            ?.offset
            ?.toFloat() ?: 0f

        // 500 ms of FastOutSlowIn after a 150 ms delay, so the whole animation finishes about 650
        // ms after it starts.
        val customFastOutSlowInEasing = tween<Float>(
            durationMillis = 500,
            delayMillis = 150,
            easing = FastOutSlowInEasing,
        )
        // A positive offset scrolls forward by that many pixels. A zero offset leaves the list
        // where the jump placed it.
        listState.animateScrollBy(firstItem, customFastOutSlowInEasing)
    }
}
