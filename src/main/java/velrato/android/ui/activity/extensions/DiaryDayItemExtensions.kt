package velrato.android.ui.activity.extensions

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

/** The activity rows of a training day's items, those inside linked groups included, in order. */
fun List<ListItem>.getFitnessActivities(): List<ActivityDiaryDayItem> = flatMap {
    // Rows of any other type, inside a group or not, are left out; a group's activities keep their
    // order within it.
    when (it) {
        is ActivityDiaryDayItem -> listOf(it)
        is LinkedActivitiesListItem<*> -> it.activities.filterIsInstance<ActivityDiaryDayItem>()
        else -> emptyList()
    }
}
