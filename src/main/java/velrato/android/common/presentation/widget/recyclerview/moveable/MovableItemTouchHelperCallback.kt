package velrato.android.common.presentation.widget.recyclerview.moveable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the rows of a vertical list be dragged up and down after a long press; each step of a drag
 * is reported to the [Listener] with the row's old and new position.
 */
class MovableItemTouchHelperCallback(private val listener: Listener) : ItemTouchHelper.Callback() {

    interface Listener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
    }

    /**
     * No swipe directions, so onSwiped is never called; dragging starts on long press, the
     * Callback default.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Called for each row passed, not once per drag; either position can be NO_POSITION while
        // adapter updates are pending.
        listener.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // True tells the helper the move happened, so the next step starts from the target
        // position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
