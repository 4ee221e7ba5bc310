package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

/**
 * Hands a tap on one activity of a group to the listener of the group's [holder].
 */
class LinkedActivitiesItemOnItemClickListener(
    private val holder: LinkedActivitiesItemViewHolder<*, *>,
) : ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityListItem> {

    override fun onItemClicked(item: ActivityListItem) {
        // Hands over the single tapped activity, not the group. The holder's listener is read at
        // each tap.
        holder.listener.onItemClicked(item)
    }
}
