/*
 * Inserts a batch of activities in one operation, and skips the call entirely when the list is
 * empty.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity

internal suspend fun WorkoutEditorViewModel.insertActivities(activities: ArrayList<Activity>) {
    if (activities.isNotEmpty()) InsertActivities(activities).execute()
}
