/*
 * Provides a RecyclerView that is already set up with a vertical linear layout, accepts only an
 * ActivityListItemAdapter, and can turn on drag-and-drop reordering whose events go to a
 * caller-supplied listener.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback

class ActivityListItemRecyclerView : RecyclerView {

    /**
     * The context is force-unwrapped, so inflating with a null context throws here.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun setAdapter(adapter: ActivityListItemAdapter<*>?) {
        super.setAdapter(adapter)
    }

    /**
     * Each call creates a new ItemTouchHelper and attaches it to this view, and
     * MovableItemTouchHelperCallback passes the drag events to the listener.
     */
    fun setDragAndDropListener(listener: MovableItemTouchHelperCallback.Listener) {
        val movableItemTouchHelperCallback = MovableItemTouchHelperCallback(listener)
        val itemTouchHelper = ItemTouchHelper(movableItemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(this)
    }

}
