package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import androidx.recyclerview.widget.LinearLayoutManager
import diary.view.listeners.TrainingDetailsLongClickListener
import velrato.android.features.ui.activity.databinding.ViewHolderLinkedActivitiesItemBinding
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

/**
 * A row of a training day's linked activities: their own rows (made by the [builder]'s
 * [Builder.rowBuilder]) in a nested list; a long press on the group goes to the builder's listener.
 */
class TrainingDetailsLinkedActivitiesItemViewHolder(
    binding: ViewHolderLinkedActivitiesItemBinding,
    @JvmField val builder: Builder,
) : LinkedActivitiesItemViewHolder<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>(binding, builder.listener) {

    /** The rows' builder and the listener of the group's long press. */
    class Builder(@JvmField val listener: Listener, val rowBuilder: TrainingDetailsActivityItemViewHolderBuilder)

    interface Listener : OnItemClickedListener<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem> {
        fun onItemLongClicked(item: LinkedActivitiesDiaryDayListItem)
    }

    init {
        // Unchecked: the row builder must handle every ActivityListItem in the group, which here
        // is always an ActivityDiaryDayItem.
        @Suppress("UNCHECKED_CAST")
        adapter = ActivityListItemAdapter(builder.rowBuilder as ActivityListItemViewHolderBuilder<ActivityListItem>)
        // Without a layout manager the nested list lays out and shows nothing.
        binding.list.layoutManager = LinearLayoutManager(binding.root.context)
        binding.list.adapter = adapter
        itemView.setOnLongClickListener(TrainingDetailsLongClickListener(this, 1))
    }

    /**
     * Throws before the first bind.
     */
    fun getLinkedItem(): LinkedActivitiesDiaryDayListItem = item

    fun bind(item: LinkedActivitiesDiaryDayListItem) {
        // The group is set before the rows so that getLinkedItem and the long press see the
        // current group.
        this.item = item
        // A copy, so the adapter's list does not change with the group's.
        adapter.setItems(item.activities.toMutableList<ActivityListItem>())
    }
}
