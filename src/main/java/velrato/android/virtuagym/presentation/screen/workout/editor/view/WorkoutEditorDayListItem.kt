package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.adapter.ListItem

/**
 * A day button of the editor: [dayId] keys the day's activities, [dayNumber] is its label.
 */
class WorkoutEditorDayListItem(var dayId: Int, var dayNumber: Int, var isSelected: Boolean) : ListItem {

    val label: Int
        get() = dayNumber

    /**
     * The id follows the mutable dayId, so reassigning dayId changes the item's identity. Two
     * items with the same dayId share an id.
     */
    override val uniqueId: Long
        get() = dayId.toLong()

    override fun getViewType(): Int = 1
}
