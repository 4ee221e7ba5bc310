package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import javax.inject.Inject

/**
 * Deletes a day's activities from the plan being edited ([deleteActivitiesAsync]).
 */
class WorkoutEditorActivitiesDeleteInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper
}
