/*
 * Checks ReorderableLazyListState on a real LazyColumn of four 50dp rows that ComposeTestHost lays
 * out, and feeds drag steps through the editor's ReorderableDragHandler. list() must run before
 * handler() or any use of state, because state is assigned only inside the composition. Every move
 * the state reports lands in moves as a (from, to) pair, so a test can check both a swap and its
 * undo in order.
 */
package velrato.android.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import velrato.android.virtuagym.presentation.screen.workout.editor.view.ReorderableDragHandler
import java.lang.reflect.Proxy
import kotlin.jvm.internal.Ref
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
    /**
     * Filled by onMove in call order. A new test instance gets a new list, so moves never carry
     * over between tests.
     */
    private val moves = mutableListOf<Pair<Int, Int>>()
    private lateinit var state: ReorderableLazyListState

    private fun list() = ComposeTestHost {
        // state is lateinit and is set here during composition, so reading it before list()
        // throws.
        state = rememberReorderableLazyListState(onMove = { from, to -> moves += from to to })
        LazyColumn(state = state.listState, modifier = Modifier.height(400.dp)) {
            // Four rows of 50dp fit inside the 400dp list, so all four are visible and
            // visibleItemsInfo has an entry for each.
            items(4) { Box(Modifier.height(50.dp).fillMaxWidth()) }
        }
    }

    /** A drag step of the editor's list, [dy] down, through its handler. */
    private fun ReorderableDragHandler.drag(dy: Float) =
        this(PointerInputChange(PointerId(0), 0, Offset.Zero, true, 0, Offset.Zero, true, false), Offset(0f, dy))

    /**
     * The handler gets the state, an empty ref, a proxy PointerInputScope whose every method
     * returns null, and an Unconfined scope, so any work it launches runs straight away on the
     * test thread.
     */
    private fun handler() = ReorderableDragHandler(
        state,
        Ref.ObjectRef(),
        // The handler doesn't call on the pointer's scope.
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PointerInputScope::class.java)) { _, _, _ -> null } as PointerInputScope,
        CoroutineScope(Dispatchers.Unconfined),
    )

    @Test
    fun anItemDraggedPastMostOfItsNeighbourTakesTheNeighboursIndexAndACancelPutsItBack() {
        list()
        val items = listOf("a", "b", "c", "d")
        val handler = handler()
        // This is the row height in pixels, so the drag distances below scale with the screen
        // density.
        val size = state.listState.layoutInfo.visibleItemsInfo[0].size.toFloat()
        state.onDragStart(Offset(0f, size / 2), items)
        // 0.9 of a row is not yet enough for a swap, so no move is reported.
        handler.drag(size * 0.9f)
        assertEquals(emptyList<Pair<Int, Int>>(), moves)
        // Together the two steps reach a full row. The dragged item moves from 0 to 1, its index
        // becomes 1, and the offset starts again at 0.
        handler.drag(size * 0.1f)
        assertEquals(listOf(0 to 1), moves)
        assertEquals(1, state.getDraggedItemIndex())
        assertEquals(0f, state.dragOffset.floatValue)
        // Cancelling moves the item back, which is reported as 1 to 0, and clears the dragged
        // index.
        state.onDragCancel(items)
        assertEquals(listOf(0 to 1, 1 to 0), moves)
        assertNull(state.getDraggedItemIndex())
    }

    @Test
    fun aDragStartsOnlyOnAnOrderableItemAndItsEndRunsTheAction() {
        list()
        val size = state.listState.layoutInfo.visibleItemsInfo[0].size.toFloat()
        var ended = 0
        // 2.5 rows down lands on the third row, but only two items are passed, so no drag starts.
        state.onDragStart(Offset(0f, size * 2.5f), listOf("a", "b"))
        assertNull(state.getDraggedItemIndex())
        // With no drag running, onDragEnd does not run the action.
        state.onDragEnd { ended++ }
        assertEquals(0, ended)
        state.onDragStart(Offset(0f, size / 2), listOf("a", "b"))
        assertEquals(0, state.getDraggedItemIndex())
        state.onDragEnd { ended++ }
        assertEquals(1, ended)
        assertNull(state.getDraggedItemIndex())
    }
}
