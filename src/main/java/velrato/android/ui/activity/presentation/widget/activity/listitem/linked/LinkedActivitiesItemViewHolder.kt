package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.widget.CheckBox
import velrato.android.features.ui.activity.databinding.ViewHolderLinkedActivitiesItemBinding
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder

/**
 * A row of a group of linked activities: their own rows in a nested list ([adapter]), whose taps
 * go to [listener].
 */
open class LinkedActivitiesItemViewHolder<Item : ActivityListItem, Group : LinkedActivitiesListItem<*>>(
    val binding: ViewHolderLinkedActivitiesItemBinding,
    val listener: OnItemClickedListener<Item, Group>,
) : CanMoveActivityItemViewHolder(binding.root) {

    /**
     * Set on bind; reading it before the first bind throws.
     */
    lateinit var item: Group

    /**
     * A subclass must set it in its init, before the first bind.
     */
    lateinit var adapter: ActivityListItemAdapter<ActivityListItem>

    /** The group's checkbox where the list selects groups; none on a read-only list. */
    var selectionHolder: SelectionHolder<Group>? = null

    /** Ticks the group's checkbox while all its activities are selected. */
    class SelectionHolder<Group : LinkedActivitiesListItem<*>>(val checkBox: CheckBox) {
        lateinit var item: Group

        fun bindCheckBox() {
            // Activities that are not ActivityListItem count as unselected. An empty group shows
            // ticked.
            checkBox.isChecked = item.activities.all { (it as? ActivityListItem)?.isSelected() == true }
        }
    }

    /** Takes the taps on the activities of a group. */
    interface OnItemClickedListener<Item : ActivityListItem, Group : LinkedActivitiesListItem<*>> :
        ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityListItem>
}
