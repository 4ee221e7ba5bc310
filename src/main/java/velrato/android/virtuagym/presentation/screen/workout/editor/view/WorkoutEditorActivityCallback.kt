/*
 * Wraps an activity and a numeric selector into a no-argument function. Types 0 to 2 read the
 * opening message id, the new-workout flag and the construction parameters from the launching
 * intent. Types 3 and 4 close the screen, and any other value closes it through finishAfterDelete.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters

/**
 *  Callbacks for the [WorkoutEditorActivity]; [type] selects which one runs.
 */
class WorkoutEditorActivityCallback(val activity: WorkoutEditorActivity, val type: Int) : () -> Any {
    override fun invoke(): Any = with(activity) {
        when (type) {
            0 -> intent.getIntExtra("extra_opening_message", 0)
            1 -> intent.getBooleanExtra("extra_is_new_workout", false)
            // The intent must carry this extra, since a missing one cannot be cast to the non-null
            // type.
            2 -> intent.getSerializableExtra("extra_construction_parameters") as WorkoutEditorConstructionParameters
            3 -> {
                finish()
                Unit
            }
            4 -> {
                finish()
                Unit
            }
            else -> {
                WorkoutEditorActivity.finishAfterDelete(this)
                Unit
            }
        }
    }
}
