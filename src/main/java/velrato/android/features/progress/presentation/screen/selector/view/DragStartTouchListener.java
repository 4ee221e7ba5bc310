/*
 * Starts a RecyclerView drag for a body metric row the moment the user presses on the touched
 * view, using the adapter's ItemTouchHelper with the view holder captured at construction.
 */
package velrato.android.features.progress.presentation.screen.selector.view;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import velrato.android.features.progress.presentation.screen.selector.view.BodyMetricItemDelegateAdapter;

public final class DragStartTouchListener implements View.OnTouchListener {
    public final BodyMetricItemDelegateAdapter adapter;
    public final BodyMetricItemDelegateAdapter.ViewHolder viewHolder;

    public DragStartTouchListener(BodyMetricItemDelegateAdapter bodyMetricItemDelegateAdapter, BodyMetricItemDelegateAdapter.ViewHolder viewHolder) {
        this.adapter = bodyMetricItemDelegateAdapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BodyMetricItemDelegateAdapter bodyMetricItemDelegateAdapter = this.adapter;
        BodyMetricItemDelegateAdapter.ViewHolder viewHolder = this.viewHolder;
        // Start dragging as soon as the item is pressed down
        if (motionEvent == null || motionEvent.getActionMasked() != 0) {
            return false;
        }
        ItemTouchHelper itemTouchHelper = bodyMetricItemDelegateAdapter.itemTouchHelper;
        // When the adapter has no ItemTouchHelper set, the press is ignored.
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
        // Returning false in every case leaves the event unconsumed, so the view's own touch and
        // click handling still runs.
        return false;
    }
}
