package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable

/**
 * The rows of a training day with what is selected among them.
 */
class ActivityDiaryDaySelector(var listItems: List<ListItem>) {

    /**
     * Only Selectable rows count, in the order of listItems.
     */
    fun getSelectedItems(): List<ListItem> = listItems.filter { it is Selectable && it.isSelected() }
}
