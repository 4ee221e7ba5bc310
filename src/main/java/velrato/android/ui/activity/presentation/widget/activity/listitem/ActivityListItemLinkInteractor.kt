/*
 * Merges selected activities in a list into one linked group entry, and splits selected groups
 * back into single activities. Both public methods first rewrite the caller's list in place. They
 * then update each affected activity's stored link flag in parallel on the IO dispatcher and
 * finally call the caller's done callback. Linking also saves the new order through the order
 * interactor once the writes finish.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ActivityListItemLinkInteractor @Inject constructor() {

    /**
     * These fields are filled by field injection, so they must be injected before any method runs.
     */
    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var orderInteractor: ActivityListItemOrderInteractor

    /**
     * Looks up the activity by local id and, if it exists, marks it as linked to the next one and
     * saves it. The list item is marked linked even when no activity is found.
     */
    private suspend fun linkAsync(listItem: LinkableActivityListItem): LinkableActivityListItem {
        activityRepository.findByLocalId(listItem.localId)?.let {
            it.linkedToNextInOrder = true
            it.markModified()
            activityDataMapper.saveActivity(it, null)
        }

        listItem.isLinked = true
        return listItem
    }

    /**
     * Works like linkAsync but clears the flag on the stored activity, if one exists, and always
     * on the list item.
     */
    private suspend fun unlinkAsync(listItem: LinkableActivityListItem): LinkableActivityListItem {
        activityRepository.findByLocalId(listItem.localId)?.let {
            it.linkedToNextInOrder = false
            it.markModified()
            activityDataMapper.saveActivity(it, null)
        }

        listItem.isLinked = false
        return listItem
    }

    /**
     * The group's members are the selected linkable single items plus the members of any selected
     * groups, in list order. mappingFunction must return a LinkedActivitiesListItem, or the cast
     * below throws.
     */
    suspend fun linkSelectedAsync(
        listItems: MutableList<ListItem>,
        mappingFunction: (List<LinkableActivityListItem>) -> Any?,
        doneAction: () -> Any?
    ) {
        val relinkedList: MutableList<ListItem> = mutableListOf()
        // This is the original-list index of the first selected single or group. Every item before
        // it is kept, so it is also the group's position in relinkedList.
        var linkedItemsIndex = -1

        val itemsToLink: MutableList<LinkableActivityListItem> = mutableListOf()
        listItems.forEachIndexed { index, listItem ->
            if (listItem is Selectable && listItem.isSelected()) {
                val isLinked = listItem is LinkableActivityListItem
                if (isLinked || listItem is LinkedActivitiesListItem<*>) {
                    if (linkedItemsIndex == -1) {
                        linkedItemsIndex = index
                    }
                    if (isLinked) {
                        // Selected items join the group when they are linkable; the rest keep
                        // their place as single items.
                        val linkable = listItem as LinkableActivityListItem
                        if (linkable.isLinkable()) {
                            itemsToLink.add(linkable)
                        } else {
                            relinkedList.add(listItem)
                        }
                    } else if (listItem is LinkedActivitiesListItem<*>) {
                        // An existing group is dissolved into the new one, so selecting two groups
                        // merges them.
                        itemsToLink.addAll(listItem.activities)
                    }
                } else {
                    relinkedList.add(listItem)
                }
            } else {
                relinkedList.add(listItem)
            }
        }

        val linkedActivitiesListItem: LinkedActivitiesListItem<*> = mappingFunction(itemsToLink) as LinkedActivitiesListItem<*>
        // For example, [A, B*, C*, D] gives relinkedList [A, D] and index 1, so the result is [A,
        // group(B, C), D]. For [A, B*] the index 1 equals the size, so the group is appended.
        if (linkedItemsIndex < relinkedList.size) {
            relinkedList.add(linkedItemsIndex, linkedActivitiesListItem)
        } else {
            relinkedList.add(linkedActivitiesListItem)
        }

        // The contents are replaced in place, so callers holding this list see the new layout.
        listItems.clear()
        listItems.addAll(relinkedList)

        val asyncLinks: MutableList<Deferred<LinkableActivityListItem>> = mutableListOf()
        withContext(Dispatchers.IO) {
            // The last item of the group is not linked to a following one.
            for (item in itemsToLink.dropLast(1)) {
                // Activities already linked are skipped, which avoids a repeated save.
                if (!item.isAlreadyLinked) {
                    val asyncLink = async { linkAsync(item) }
                    asyncLinks.add(asyncLink)
                }
            }
        }
        asyncLinks.awaitAll()

        // This runs after the link writes, on the rewritten list, so the stored order follows the
        // new grouping.
        orderInteractor.updateOrderForActivitiesAsync(listItems)
        doneAction()
    }

    /**
     * Each selected group is expanded into its activities at the group's position, and every
     * member that is linked gets its flag cleared. No order update runs here.
     */
    suspend fun unlinkSelectedAsync(listItems: MutableList<ListItem>, doneAction: () -> Unit) {
        val relinkedList: MutableList<ListItem> = mutableListOf()

        val itemsToUnlink: MutableList<LinkableActivityListItem> = mutableListOf()
        listItems.forEach { listItem ->
            if (listItem is Selectable &&
                listItem.isSelected() &&
                listItem is LinkedActivitiesListItem<*>
            ) {
                itemsToUnlink.addAll(listItem.activities)
                relinkedList.addAll(listItem.activities)
            } else {
                relinkedList.add(listItem)
            }
        }

        listItems.clear()
        listItems.addAll(relinkedList)

        val asyncUnlinks: MutableList<Deferred<LinkableActivityListItem>> = mutableListOf()
        withContext(Dispatchers.IO) {
            for (item in itemsToUnlink) {
                // Only linked members are written, so the last member of a group is skipped.
                if (item.isAlreadyLinked) {
                    val asyncUnlink = async { unlinkAsync(item) }
                    asyncUnlinks.add(asyncUnlink)
                }
            }
        }

        doneAction()
    }
}
