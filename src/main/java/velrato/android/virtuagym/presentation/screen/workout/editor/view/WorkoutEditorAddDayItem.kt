package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.adapter.ListItem

/**
 * The button after the day buttons that adds a day.
 */
class WorkoutEditorAddDayItem : ListItem {

    /**
     * Long.MAX_VALUE can never equal a day button's id, because those come from Int.
     */
    override val uniqueId: Long = Long.MAX_VALUE

    /**
     * View type 2 separates this item from day buttons, which use 1.
     */
    override fun getViewType(): Int = 2
}
