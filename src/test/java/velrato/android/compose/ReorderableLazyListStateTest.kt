package velrato.android.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.compose.util.rememberReorderableLazyListState

@RunWith(RobolectricTestRunner::class)
class ReorderableLazyListStateTest {
    private val moves = mutableListOf<Pair<Int, Int>>()
    private lateinit var state: ReorderableLazyListState

    private fun list() = ComposeTestHost {
        state = rememberReorderableLazyListState(onMove = { from, to -> moves += from to to })
        LazyColumn(state = state.listState, modifier = Modifier.height(400.dp)) {
            items(4) { Box(Modifier.height(50.dp).fillMaxWidth()) }
        }
    }

    @Test
    fun anItemDraggedPastMostOfItsNeighbourTakesTheNeighboursIndex() {
        list()
        val size = state.listState.layoutInfo.visibleItemsInfo[0].size.toFloat()
        state.onDragStart(Offset(0f, size / 2))
        state.onDrag(Offset(0f, size * 0.9f))
        assertEquals(emptyList<Pair<Int, Int>>(), moves)
        state.onDrag(Offset(0f, size * 0.1f))
        assertEquals(listOf(0 to 1), moves)
        assertEquals(1, state.getDraggedItemIndex())
        assertEquals(0f, state.dragOffset.floatValue)
        state.onDragEnd()
        assertNull(state.getDraggedItemIndex())
    }

    @Test
    fun anItemDraggedPastTheViewportEndAsksForThatMuchScroll() {
        list()
        val last = state.listState.layoutInfo.visibleItemsInfo[3]
        val viewportEnd = state.listState.layoutInfo.viewportEndOffset
        state.onDragStart(Offset(0f, last.offset + 1f))
        assertEquals(0f, state.checkForOverScroll())
        state.onDrag(Offset(0f, viewportEnd.toFloat()))
        assertEquals((last.offset + last.size).toFloat(), state.checkForOverScroll())
        assertEquals(emptyList<Pair<Int, Int>>(), moves)
    }
}
