package velrato.android.ui.activity.presentation.screen.workout.detail.view.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

/**
 * Delegate adapter for one activity row of the workout detail screen, made by [builder].
 */
class WorkoutDetailActivityItemDelegateAdapter(
    private val builder: ActivityListItemViewHolderBuilder<WorkoutDetailActivityItem>,
) : ViewTypeDelegateAdapter {

    /**
     * Inflated without attaching, because RecyclerView attaches the row itself. The builder must
     * give a RecyclerView.ViewHolder that is also an IActivityListItemViewHolder, or the cast
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        builder.createViewHolder(ViewHolderActivityListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)) as RecyclerView.ViewHolder

    /**
     * The item must be a WorkoutDetailActivityItem. Any other item routed here fails the cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ActivityListItemViewHolderBuilder.IActivityListItemViewHolder).bind(item as WorkoutDetailActivityItem)
    }
}
