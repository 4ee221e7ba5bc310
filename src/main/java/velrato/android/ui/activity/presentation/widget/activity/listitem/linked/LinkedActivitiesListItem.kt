package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem

/**
 * One row for the activities of a superset, in their order; it takes the first one's id.
 */
open class LinkedActivitiesListItem<T : LinkableActivityListItem>(val activities: List<T>) : ListItem {

    /**
     * An empty group throws NoSuchElementException here.
     */
    override val uniqueId: Long
        get() = activities.first().uniqueId

    /**
     * Must stay distinct from types 1, 3 and 4.
     */
    override fun getViewType(): Int = 2
}
