/*
 * Click listener for a diary training item row: mode 0 reports a thumbnail click and any other
 * mode reports a click on the whole item. Each goes through the optional listener held on the view
 * holder and passes the holder's current item.
 */
package diary.view.listeners;

import android.view.View;

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder;
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder;
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder;

public final class TrainingDetailsClickListener implements View.OnClickListener {

    public final int mode;

    /**
     * Its listeners and item are read at click time, not at construction, so changes made on the
     * holder after binding are seen.
     */
    public final TrainingDetailsActivityItemViewHolder holder;

    public TrainingDetailsClickListener(TrainingDetailsActivityItemViewHolder trainingDetailsActivityItemViewHolder, int mode) {
        this.mode = mode;
        this.holder = trainingDetailsActivityItemViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                TrainingDetailsActivityItemViewHolder trainingDetailsActivityItemViewHolder = this.holder;
                // The thumbnail listener is optional; when it is unset the click is dropped
                // silently, with no fallback to the item listener.
                TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener onThumbnailClickedListener = trainingDetailsActivityItemViewHolder.onThumbnailClickedListener;
                if (onThumbnailClickedListener != null) {
                    onThumbnailClickedListener.onThumbnailClicked(trainingDetailsActivityItemViewHolder.getItem());
                    return;
                }
                return;
            }
            default: {
                TrainingDetailsActivityItemViewHolder trainingDetailsActivityItemViewHolder = this.holder;
                // Same null check as the thumbnail case: without a registered item listener the
                // click has no effect.
                ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem> onItemClickedListener = trainingDetailsActivityItemViewHolder.onItemClickedListener;
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(trainingDetailsActivityItemViewHolder.getItem());
                    return;
                }
                return;
            }
        }
    }
}
