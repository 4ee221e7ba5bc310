/*
 * Handles each vertical drag event while reordering a lazy list. It adds the drag to
 * reorderableState.dragOffset, and once the offset leaves autoScrollZone it looks for a visible
 * item the dragged row overlaps far enough to swap with, then calls onMove and resets the offset.
 * Afterwards it checks whether the dragged row extends past a viewport edge. If so, it stores a
 * scrolling coroutine in autoScrollJob, a reference shared across events so that a running job
 * suppresses new ones.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.compose.util.ReorderableLazyListState.DragDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class ReorderableDragHandler(
    val reorderableState: ReorderableLazyListState,
    val autoScrollJob: Ref.ObjectRef<Job?>,
    val pointerScope: PointerInputScope,
    val scope: CoroutineScope,
) : (PointerInputChange, Offset) -> Unit {

    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()

        val dragOffset = reorderableState.dragOffset
        val listState = reorderableState.listState

        if (reorderableState.isDragActive.value) {
            dragOffset.floatValue += dragAmount.y

            // Swapping is considered only once the offset's magnitude reaches autoScrollZone and
            // no onMove is in progress.
            if (!(abs(dragOffset.floatValue) < reorderableState.autoScrollZone) && !reorderableState.isDragging) {
                val draggedItem = reorderableState.getDraggedItemInfo()
                val scale = reorderableState.draggedItemScale
                val newTarget: LazyListItemInfo? = if (draggedItem != null) {
                    // This is the dragged row's current extent: with offset 100, size 80 and
                    // dragOffset 30, it spans 130 to 210.
                    val draggedItemStart = draggedItem.offset + dragOffset.floatValue
                    val draggedItemEnd = (draggedItem.offset + draggedItem.size) + dragOffset.floatValue
                    val direction = if (dragOffset.floatValue > 0f) DragDirection.DOWN else DragDirection.UP
                    // Visible items overlapping the dragged item, excluding the dragged item itself
                    listState.layoutInfo.visibleItemsInfo
                        .filter { item ->
                            !(item.offset + item.size < draggedItemStart) &&
                                !(item.offset > draggedItemEnd) &&
                                item.index != draggedItem.index
                        }
                        .firstOrNull { item ->
                            when (direction) {
                                // Going down, a candidate qualifies when the dragged end passes
                                // its scaled size. With offset 200, size 80 and scale 0.5 the
                                // threshold is 240, so an end of 210 selects nothing yet.
                                DragDirection.DOWN -> draggedItemEnd > item.offset + (item.size * scale)
                                DragDirection.UP -> draggedItemStart < item.offset + (item.size * scale)
                            }
                        }
                } else {
                    null
                }
                if (newTarget != null && newTarget.index != reorderableState.startIndex.intValue) {
                    if (newTarget.index != reorderableState.getDraggedItemIndex()) {
                        // The offset must also cover the target's scaled size before any move
                        // happens.
                        if (abs(dragOffset.floatValue) >= newTarget.size * scale) {
                            reorderableState.getDraggedItemIndex()?.let { draggedIndex ->
                                if (draggedIndex != newTarget.index) {
                                    // isDragging is true only while onMove runs. The offset is
                                    // zeroed because the row now sits at its new slot.
                                    reorderableState.isDragging = true
                                    dragOffset.floatValue = 0f
                                    reorderableState.onMove(draggedIndex, newTarget.index)
                                    reorderableState.isDragging = false
                                }
                            }
                            // These updates run whenever the threshold is passed, even if no
                            // dragged index was found and no move was made.
                            reorderableState.startIndex.intValue = newTarget.index
                            reorderableState.draggedItemIndex.value = newTarget.index
                            reorderableState.getDraggedItemInfo()?.let { reorderableState.targetIndex.value = it }
                        }
                    }
                }
            }
        }

        // Auto-scrolling logic
        if (autoScrollJob.element?.isActive == true) return

        val draggedItemInfo = reorderableState.targetIndex.value
        val distanceFromEdge = draggedItemInfo?.let {
            val itemStart = it.offset + dragOffset.floatValue
            val itemEnd = (it.offset + it.size) + dragOffset.floatValue

            when {
                // Only overshoot counts. Dragging down with itemEnd 1050 and viewportEndOffset
                // 1000 yields 50, and dragging up yields a negative distance before the viewport
                // start.
                dragOffset.floatValue > 0 -> (itemEnd - listState.layoutInfo.viewportEndOffset).takeIf { diff -> diff > 0 }
                dragOffset.floatValue < 0 -> (itemStart - listState.layoutInfo.viewportStartOffset).takeIf { diff -> diff < 0 }
                else -> null
            }
        }

        if (distanceFromEdge != null && distanceFromEdge != 0f) {
            // The job is stored in the shared reference so later events return early while it is
            // active.
            autoScrollJob.element = scope.launch { scrollListBy(reorderableState, distanceFromEdge) }
        } else {
            autoScrollJob.element?.cancel()
        }
    }
}
