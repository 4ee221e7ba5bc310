/*
 * Connects drag gestures to the reorderable list state, and a drag starts only after a long press.
 * Drag start and cancel pass along the state's orderable items, and drag end passes onAction. Each
 * movement goes to ReorderableDragHandler.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.ui.input.pointer.PointerInputScope
import velrato.android.compose.util.ReorderableLazyListState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

suspend fun PointerInputScope.detectReorderDragGestures(
    state: ReorderableLazyListState,
    onAction: () -> Unit,
    autoScrollJob: Ref.ObjectRef<Job?>,
    scope: CoroutineScope
) {
    detectDragGesturesAfterLongPress(
        onDragStart = { offset ->
            state.onDragStart(offset, state.orderableItems)
        },
        onDragEnd = {
            state.onDragEnd(onAction)
        },
        onDragCancel = {
            state.onDragCancel(state.orderableItems)
        },
        onDrag = ReorderableDragHandler(state, autoScrollJob, this, scope)
    )
}
