/*
 * Binds a workout-detail list row that holds a group of linked activities, each shown in the row's
 * own nested RecyclerView. onCreateViewHolder inflates the row binding and pairs it with the
 * screen activity. onBindViewHolder stores the item on the holder, refreshes optional selection
 * state and sets up the nested list once. It then pushes the row's activities into the nested list
 * and posts a follow-up callback when the count changes.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.activity

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.ui.activity.databinding.ViewHolderLinkedActivitiesItemBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemOnItemClickListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity

class WorkoutDetailLinkedActivitiesItemDelegateAdapter(val activity: WorkoutDetailActivity) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WorkoutDetailLinkedActivitiesItemViewHolder(
            lazy(LazyThreadSafetyMode.NONE) {
                ViewHolderLinkedActivitiesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }.value,
            activity
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this delegate is handed a holder or item of
        // another type.
        holder as WorkoutDetailLinkedActivitiesItemViewHolder
        holder.item = item as LinkedActivitiesListItem<WorkoutDetailActivityItem>
        // Only holders that expose a selection holder get the new item and a checkbox rebind.
        holder.selectionHolder?.let {
            it.item = holder.item
            it.bindCheckBox()
        }

        with(holder.binding) {
            // The layout manager and inner adapter are created only on the first bind, and
            // recycled holders keep them.
            if (list.adapter == null) {
                list.layoutManager = LinearLayoutManager(holder.itemView.context)

                holder.adapter = ActivityListItemAdapter(
                    ActivityListItemViewHolderBuilder<ActivityListItem>().apply {
                        onItemClickedListener = LinkedActivitiesItemOnItemClickListener(holder)
                    }
                )
                list.adapter = holder.adapter
            }
        }

        // as? combined with mapNotNull drops any activity that is not an ActivityListItem.
        val activityItems: MutableList<ActivityListItem> =
            holder.item.activities.mapNotNull { it as? ActivityListItem }.toMutableList()

        // This is read before setItems, so it holds the previous count.
        val oldSize = holder.adapter.items.size
        holder.adapter.setItems(activityItems)
        val adapterUpdatedCallback = UpdateRunnable(holder)
        // The old adapter count is compared with the unfiltered activity count, so going from 2
        // items to 3 clears linkContainer and posts the callback, while rebinding 3 over 3 does
        // neither.
        if (oldSize != holder.item.activities.size) { // only post update when size changes
            holder.binding.linkContainer.removeAllViews()
            holder.binding.list.post(adapterUpdatedCallback)
        }
    }
}
