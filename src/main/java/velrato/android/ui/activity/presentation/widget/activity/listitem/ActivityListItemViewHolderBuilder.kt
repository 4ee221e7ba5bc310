/*
 * Holds the options that ActivityListItemViewHolder copies when it is built, creates that holder,
 * and declares the callback interfaces a row uses. Because the holder copies these values at
 * construction, changing a field later affects only holders created afterwards.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import androidx.viewbinding.ViewBinding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.ui.activity.databinding.ViewHolderActivityListItemBinding

/**
 * Builder used to create a viewHolder with given data.
 */
open class ActivityListItemViewHolderBuilder<Item : ActivityListItem> {
    var checkable: Boolean = false
    var elevated: Boolean = false
    var selectable: Boolean = false
    var onItemClickedListener: OnItemClickedListener<Item>? = null
    var activity: BaseActivity? = null

    open fun createViewHolder(binding: ViewBinding): IActivityListItemViewHolder {
        // Throws ClassCastException unless the binding is a ViewHolderActivityListItemBinding; the
        // builder cast is unchecked because of generic erasure.
        return ActivityListItemViewHolder(binding as ViewHolderActivityListItemBinding, this as ActivityListItemViewHolderBuilder<ActivityListItem>)
    }

    /**
     * View Holder for an Activity List Item
     */
    interface IActivityListItemViewHolder {
        fun bind(item: ActivityListItem)
    }

    /**
     * Interface for listener to listener to checkbox changes
     */
    interface OnCheckBoxChangedListener<Item : ActivityListItem> {
        fun onCheckedChanged(item: Item, checked: Boolean)
    }

    /**
     * The in variance lets a listener for ActivityListItem be used where a listener for a subtype
     * is expected.
     */
    interface OnItemClickedListener<in Item : ActivityListItem> {
        fun onItemClicked(item: Item)
    }

    companion object

}
