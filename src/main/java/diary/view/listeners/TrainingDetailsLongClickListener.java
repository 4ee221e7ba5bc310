/*
 * Long-click listener shared by two view-holder kinds behind one CanMoveActivityItemViewHolder
 * field. The mode decides which concrete holder the field is cast to, how the long press is
 * reported and whether it is consumed.
 */
package diary.view.listeners;

import android.view.View;

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder;
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder;
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsLinkedActivitiesItemViewHolder;

public final class TrainingDetailsLongClickListener implements View.OnLongClickListener {

    public final int mode;

    /**
     * Its runtime type must match the mode, or the cast in onLongClick throws ClassCastException.
     * Mode 0 needs a TrainingDetailsActivityItemViewHolder; every other mode needs a
     * TrainingDetailsLinkedActivitiesItemViewHolder.
     */
    public final CanMoveActivityItemViewHolder holder;

    public TrainingDetailsLongClickListener(CanMoveActivityItemViewHolder canMoveActivityItemViewHolder, int mode) {
        this.mode = mode;
        this.holder = canMoveActivityItemViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean z = true;
        switch (this.mode) {
            case 0:
                TrainingDetailsActivityItemViewHolder trainingDetailsActivityItemViewHolder = (TrainingDetailsActivityItemViewHolder) this.holder;
                TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener onLongClickedListener = trainingDetailsActivityItemViewHolder.onLongClickedListener;
                // The press is reported as consumed even when no long-click listener is set, so
                // the framework treats it as handled either way.
                if (onLongClickedListener != null) {
                    onLongClickedListener.onLongClicked(trainingDetailsActivityItemViewHolder.getItem());
                    return true;
                }
                return true;
            default:
                int stable = TrainingDetailsLinkedActivitiesItemViewHolder.$stable;
                TrainingDetailsLinkedActivitiesItemViewHolder trainingDetailsLinkedActivitiesItemViewHolder = (TrainingDetailsLinkedActivitiesItemViewHolder) this.holder;
                // Only items in ActionMode.DEFAULT forward the long click and return true; in any
                // other action mode the method returns false and the press stays unconsumed.
                if (trainingDetailsLinkedActivitiesItemViewHolder.getLinkedItem().getActionMode() != ActivityDiaryDayItem.ActionMode.DEFAULT) {
                    z = false;
                } else {
                    trainingDetailsLinkedActivitiesItemViewHolder.builder.listener.onItemLongClicked(trainingDetailsLinkedActivitiesItemViewHolder.getLinkedItem());
                }
                return z;
        }
    }
}
