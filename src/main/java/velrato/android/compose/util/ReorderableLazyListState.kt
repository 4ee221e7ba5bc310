package velrato.android.compose.util

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Job
import kotlin.math.abs

/**
 * Drag-to-reorder for the items of a LazyColumn: a long-press drag carries one item over its
 * neighbours, and every time it passes one [onMove] reports the move from the old to the new index.
 */
class ReorderableLazyListState(
    val listState: LazyListState,
    val onMove: (Int, Int) -> Unit,
    val autoScrollZone: Float
) {
    val draggedItemIndex = mutableStateOf<Int?>(null)
    val dragOffset: MutableFloatState = mutableFloatStateOf(0f)
    /**
     * The layout of the dragged item where the drag last placed it.
     */
    val targetIndex = mutableStateOf<LazyListItemInfo?>(null)
    /**
     * The share of a neighbour's height the dragged edge must pass before the two swap.
     */
    val draggedItemScale = 0.95f
    val autoScrollJob = mutableStateOf<Job?>(null)
    /**
     * -1 means no drag has started.
     */
    val startIndex: MutableIntState = mutableIntStateOf(-1)
    var isDragging = false

    // Tracks whether a drag is active
    val isDragActive: MutableState<Boolean> = mutableStateOf(false)

    enum class DragDirection { UP, DOWN }

    /**
     * Puts every drag field back to its idle value and cancels any running auto-scroll, so the
     * next drag starts from a clean state.
     */
    fun reset() {
        dragOffset.floatValue = 0f
        draggedItemIndex.value = null
        targetIndex.value = null
        autoScrollJob.value?.cancel()
        startIndex.intValue = -1
        isDragActive.value = false
        isDragging = false
    }

    fun getDraggedItemInfo(): LazyListItemInfo? {
        return draggedItemIndex.value?.let { index ->
            listState.layoutInfo.visibleItemsInfo
                .getOrNull(index - listState.layoutInfo.visibleItemsInfo.first().index)
        }
    }

    fun getDraggedItemIndex(): Int? {
        return draggedItemIndex.value
    }

    /**
     * Starts dragging the visible item under [offset], if any.
     */
    fun onDragStart(offset: Offset) {
        listState.layoutInfo.visibleItemsInfo
            .firstOrNull { offset.y.toInt() in it.offset..(it.offset + it.size) }
            ?.let { item ->
                draggedItemIndex.value = item.index
                startIndex.intValue = item.index
                targetIndex.value = item
                dragOffset.floatValue = 0f
                isDragActive.value = true
            }
    }

    /**
     * Moves the dragged item by [dragAmount]. Once its leading edge passes [draggedItemScale] of an
     * overlapped neighbour's size, and the drag is at least that long, the item takes that
     * neighbour's index and the offset is measured from the new slot.
     */
    fun onDrag(dragAmount: Offset) {
        if (!isDragActive.value) return
        dragOffset.floatValue += dragAmount.y
        if (abs(dragOffset.floatValue) < autoScrollZone || isDragging) return
        val draggedItem = getDraggedItemInfo() ?: return
        val draggedItemStart = draggedItem.offset + dragOffset.floatValue
        val draggedItemEnd = draggedItem.offset + draggedItem.size + dragOffset.floatValue
        val direction = if (dragOffset.floatValue > 0f) DragDirection.DOWN else DragDirection.UP
        val newTarget = listState.layoutInfo.visibleItemsInfo
            .filter { item ->
                !(item.offset + item.size < draggedItemStart) && !(item.offset > draggedItemEnd) &&
                    item.index != draggedItem.index
            }
            .firstOrNull { item ->
                when (direction) {
                    DragDirection.DOWN -> draggedItemEnd > item.offset + item.size * draggedItemScale
                    DragDirection.UP -> draggedItemStart < item.offset + item.size * draggedItemScale
                }
            } ?: return
        if (newTarget.index == startIndex.intValue || abs(dragOffset.floatValue) < newTarget.size * draggedItemScale) return
        isDragging = true
        dragOffset.floatValue = 0f
        onMove(draggedItem.index, newTarget.index)
        isDragging = false
        startIndex.intValue = newTarget.index
        draggedItemIndex.value = newTarget.index
        targetIndex.value = newTarget
    }

    /**
     * How far the dragged item sticks out past the end (positive) or the start (negative) of the
     * viewport; 0 while it is inside or nothing is dragged.
     */
    fun checkForOverScroll(): Float {
        val item = targetIndex.value ?: return 0f
        if (!isDragActive.value) return 0f
        val start = item.offset + dragOffset.floatValue
        val end = item.offset + item.size + dragOffset.floatValue
        return when {
            dragOffset.floatValue > 0 -> (end - listState.layoutInfo.viewportEndOffset).coerceAtLeast(0f)
            dragOffset.floatValue < 0 -> (start - listState.layoutInfo.viewportStartOffset).coerceAtMost(0f)
            else -> 0f
        }
    }

    fun onDragEnd() {
        reset()
    }
}

/**
 * A [ReorderableLazyListState] kept across recompositions; the latest [onMove] is always the one
 * called.
 */
@Composable
fun rememberReorderableLazyListState(
    onMove: (Int, Int) -> Unit,
    listState: LazyListState = rememberLazyListState(),
    autoScrollZone: Float = 0f,
): ReorderableLazyListState {
    val currentOnMove = rememberUpdatedState(onMove)
    return remember(listState) {
        ReorderableLazyListState(listState, { from, to -> currentOnMove.value(from, to) }, autoScrollZone)
    }
}
