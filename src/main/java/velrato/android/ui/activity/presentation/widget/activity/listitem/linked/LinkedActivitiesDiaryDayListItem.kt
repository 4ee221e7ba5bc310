package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.selection.Selectable
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

/**
 * The activities of a training day that are linked into one superset; selecting the row selects
 * each of them, and it shares their action mode.
 */
class LinkedActivitiesDiaryDayListItem(activities: List<ActivityDiaryDayItem>) :
    LinkedActivitiesListItem<ActivityDiaryDayItem>(activities), Selectable {

    /**
     * Read from the first activity, or DEFAULT for an empty group. Setting it writes to every
     * activity so they stay equal.
     */
    var actionMode: ActivityDiaryDayItem.ActionMode
        get() = activities.firstOrNull()?.actionMode ?: ActivityDiaryDayItem.ActionMode.DEFAULT
        set(value) = activities.forEach { it.actionMode = value }

    override fun select() = activities.forEach { it.select() }

    /**
     * An empty group is never selected, although all would be true on it.
     */
    override fun isSelected(): Boolean = activities.isNotEmpty() && activities.all { it.isSelected() }

    override fun deselect() = activities.forEach { it.deselect() }
}
