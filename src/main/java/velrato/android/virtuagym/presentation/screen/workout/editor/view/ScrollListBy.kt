/*
 * Scrolls the reorderable list's underlying lazy list by a pixel distance and suspends until the
 * scroll has finished.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.gestures.scrollBy
import velrato.android.compose.util.ReorderableLazyListState

suspend fun scrollListBy(state: ReorderableLazyListState, distance: Float) {
    state.listState.scrollBy(distance)
}
