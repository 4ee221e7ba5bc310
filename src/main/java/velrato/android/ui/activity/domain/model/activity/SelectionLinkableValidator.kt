package velrato.android.ui.activity.domain.model.activity

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import javax.inject.Inject

/**
 * Whether selected rows can be linked into one superset (at least two rows, all linkable or
 * already groups) or unlinked (a group among them).
 */
class SelectionLinkableValidator @Inject constructor() {

    /**
     * A single row is never linkable, even a group; groups count as linkable whatever they
     * contain.
     */
    fun isLinkable(selectedItems: List<ListItem>): Boolean =
        selectedItems.size > 1 && selectedItems.all { it is LinkedActivitiesListItem<*> || (it as? LinkableActivityListItem)?.isLinkable() == true }

    /**
     * True for any group in the selection, even when single rows are mixed in.
     */
    fun isUnlinkable(selectedItems: List<ListItem>): Boolean = selectedItems.any { it is LinkedActivitiesListItem<*> }
}
