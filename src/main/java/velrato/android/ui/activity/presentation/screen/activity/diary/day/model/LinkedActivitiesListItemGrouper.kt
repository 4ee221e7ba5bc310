package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import javax.inject.Inject

/**
 * Puts the activities of a list that are linked to the next one together with it into one row:
 * each run of activities, each linked to the next, with the one after the last link, becomes the
 * row [group] makes of them; other items stay as they are.
 */
class LinkedActivitiesListItemGrouper @Inject constructor() {

    @Suppress("UNCHECKED_CAST")
    fun <T : LinkableActivityListItem> group(items: List<Any>, group: (List<T>) -> LinkedActivitiesListItem<T>): ArrayList<Any> {
        val grouped = ArrayList<Any>()
        var run = ArrayList<T>()
        fun endRun() {
            when {
                // A run of one is an unlinked activity on its own and stays a plain row.
                run.size > 1 -> grouped.add(group(run))
                run.size == 1 -> grouped.add(run[0])
            }
            // A fresh list, not clear(): the row that group made may keep the old one.
            run = ArrayList()
        }
        for (item in items) {
            if (item is LinkableActivityListItem) {
                run.add(item as T)
                if (!item.isLinked) endRun()
            } else {
                // Any other item ends the run, even right after an activity linked to the next.
                endRun()
                grouped.add(item)
            }
        }
        endRun()
        return grouped
    }
}
