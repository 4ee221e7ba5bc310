package velrato.android.compose.util

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Job

class ReorderableLazyListState(
    private val lazyListState: LazyListState,
    private val onMove: (Int, Int) -> Unit,
    private val autoScrollZone: Float
) {
    private val draggedItemIndex = mutableStateOf<Int?>(null)
    private val dragOffset = mutableFloatStateOf(0f)
    private val targetIndex = mutableStateOf<Int?>(null)
    private val draggedItemScale = 0.95f
    private val autoScrollJob = mutableStateOf<Job?>(null)
    /**
     * -1 means no drag has started.
     */
    private val startIndex = mutableIntStateOf(-1)
    private var isDragging = false

    // Tracks whether a drag is active
    private val isDragActive = mutableStateOf(false)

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
            lazyListState.layoutInfo.visibleItemsInfo
                .getOrNull(index - lazyListState.layoutInfo.visibleItemsInfo.first().index)
        }
    }

    fun getDraggedItemIndex(): Int? {
        return draggedItemIndex.value
    }
}
