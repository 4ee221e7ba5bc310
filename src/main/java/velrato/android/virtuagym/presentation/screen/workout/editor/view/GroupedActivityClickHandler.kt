/*
 * Routes a tap on an activity inside a linked group: it looks up the activity's group in the map
 * and passes both to onLinkedActivityClick.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.runtime.State
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem

internal class GroupedActivityClickHandler(
    private val onLinkedActivityClick: (LinkedActivitiesWorkoutEditorListItem, WorkoutEditorActivityItem) -> Unit,
    private val selectedActivities: State<Map<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>>
) : (WorkoutEditorActivityItem) -> Unit {
    override fun invoke(clickedActivity: WorkoutEditorActivityItem) {
        // The map is read at click time. An activity that is not a key makes !! throw a
        // NullPointerException.
        selectedActivities.value[clickedActivity]!!.run {
            onLinkedActivityClick(this, clickedActivity)
        }
    }
}
