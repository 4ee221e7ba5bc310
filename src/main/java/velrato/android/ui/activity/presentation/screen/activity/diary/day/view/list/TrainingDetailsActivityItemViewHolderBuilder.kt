package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import androidx.viewbinding.ViewBinding
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

/**
 * Makes the rows of a training day's activities, with the listeners their taps go to: the row
 * ([onItemClickedListener]), its thumbnail and a long press.
 */
class TrainingDetailsActivityItemViewHolderBuilder : ActivityListItemViewHolderBuilder<ActivityDiaryDayItem>() {

    /**
     * Optional; left null, a thumbnail tap reaches no listener. The holders get this builder
     * itself, not a copy of its listeners.
     */
    var onThumbnailClickedListener: OnThumbnailClickedListener? = null

    var onLongClickedListener: OnLongClickedListener? = null

    /**
     * The cast holds only for bindings of the activity list item layout; any other binding throws
     * ClassCastException.
     */
    override fun createViewHolder(binding: ViewBinding): IActivityListItemViewHolder =
        TrainingDetailsActivityItemViewHolder(binding as ViewHolderActivityListItemBinding, this)

    fun interface OnThumbnailClickedListener {
        fun onThumbnailClicked(item: ActivityDiaryDayItem)
    }

    fun interface OnLongClickedListener {
        fun onLongClicked(item: ActivityDiaryDayItem)
    }
}
