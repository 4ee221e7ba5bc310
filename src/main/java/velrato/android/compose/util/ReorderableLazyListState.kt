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

/**
 * Drag-to-reorder for the items of a LazyColumn: a long-press drag carries one item over its
 * neighbours (`ReorderableDragHandler` takes each drag step), and every time it passes one [onMove]
 * reports the move from the old to the new index.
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
     * The items of the list that can be dragged, in the order shown (the list's first items).
     */
    var orderableItems: List<Any?> = emptyList()

    /**
     * The index the current drag began at, to put the item back when the drag is cancelled.
     */
    private var dragOriginIndex = -1

    /**
     * Starts dragging the visible item under [offset] when it is one of [items].
     */
    fun onDragStart(offset: Offset, items: List<Any?>) {
        val item = listState.layoutInfo.visibleItemsInfo.firstOrNull { offset.y.toInt() in it.offset..(it.offset + it.size) }
        if (item != null && item.index < items.size) {
            draggedItemIndex.value = item.index
            startIndex.intValue = item.index
            dragOriginIndex = item.index
            targetIndex.value = item
            dragOffset.floatValue = 0f
            isDragActive.value = true
        }
    }

    /**
     * Ends the drag, then runs [onAction] (the order is final now).
     */
    fun onDragEnd(onAction: () -> Unit) {
        val wasDragging = isDragActive.value
        reset()
        if (wasDragging) onAction()
    }

    /**
     * A cancelled drag puts the dragged item of [items] back where the drag began.
     */
    fun onDragCancel(items: List<Any?>) {
        val index = draggedItemIndex.value
        if (index != null && dragOriginIndex in items.indices && index in items.indices && index != dragOriginIndex) {
            onMove(index, dragOriginIndex)
        }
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
