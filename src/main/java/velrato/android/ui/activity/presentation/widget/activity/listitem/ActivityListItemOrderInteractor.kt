/*
 * Saves a display order for activities shown in a list, as a plain suspend call, as an Rx Single,
 * or as a coroutine batch. Both list methods first flatten the items: a LinkableActivityListItem
 * is kept, a LinkedActivitiesListItem contributes its nested activities, and any other item is
 * dropped. The order written is the item's index in that flattened list plus one. The repository
 * and mapper are field-injected, so they must be injected before any method is called.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.common.extensions.combineSingles
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

class ActivityListItemOrderInteractor @Inject constructor() {
    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Looks the activity up by local id; if none is found nothing is written, but the position is
     * still returned.
     */
    suspend fun updateOrderAsync(localId: Long, position: Int): Int {
        // Save the new order in the database
        activityRepository.findByLocalId(localId)?.apply {
            updateOrder(position)
            activityDataMapper.update(this, null)
        }
        return position
    }

    fun updateOrderSingle(items: List<ListItem>): Single<*> {
        val linkableActivityListItems = mutableListOf<LinkableActivityListItem>()
        items.forEach { listItem ->
            when (listItem) {
                is LinkableActivityListItem -> linkableActivityListItems += listItem
                is LinkedActivitiesListItem<*> -> linkableActivityListItems.addAll(listItem.activities)
            }
        }

        // Example: items [A, Linked(B, C), header] flatten to [A, B, C] and get orders 1, 2 and 3;
        // the header gets none.
        val updateCallList = linkableActivityListItems.mapIndexed { position, item ->
            activityRepository.findByIdSingle(item.getActivityId())
                .flatMap { activity ->
                    activity.updateOrder(position + 1)
                    activityDataMapper.updateSingle(activity)
                }
        }

        return combineSingles(updateCallList)
    }

    /**
     * Update order for all activities that suit Activity list item
     * Suit means that every needed type list item can be mapped to Activity
     * @param items not filtered ordered list item
     * @return filtered list with all sutable items
     */
    suspend fun updateOrderForActivitiesAsync(items: List<ListItem>): ArrayList<ListItem> {
        // Typed as ListItem for the return value, but it only ever receives linkable activity
        // items, which is what the cast to LinkableActivityListItem below relies on.
        val linkableActivityListItems = ArrayList<ListItem>()
        items.forEach { listItem ->
            when (listItem) {
                is LinkableActivityListItem -> linkableActivityListItems += listItem
                is LinkedActivitiesListItem<*> -> linkableActivityListItems.addAll(listItem.activities)
            }
        }

        // Every update is started at once on the IO dispatcher and awaited together, so the method
        // returns only after all lookups and writes finish; a failure in one cancels the rest and
        // is rethrown here.
        withContext(Dispatchers.IO) {
            linkableActivityListItems.mapIndexed { position, item ->
                async { updateOrderAsync((item as LinkableActivityListItem).getActivityId(), position + 1) }
            }.awaitAll()
        }
        // Callers get the flattened list, with linked groups expanded into their individual
        // activities.
        return linkableActivityListItems
    }

}
