package velrato.android.virtuagym.presentation.adapter.workoutcompact.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * The tile that creates a new workout, first in the row of the user's own workouts.
 */
class CompactWorkoutCreateItem : ListItem {

    /**
     * A fixed id, as there is only one such tile in a row.
     */
    override val uniqueId: Long = -1L

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        /**
         * Must differ from WorkoutPreviewListItem.VIEW_TYPE, which is 1.
         */
        const val VIEW_TYPE = 0
    }
}
