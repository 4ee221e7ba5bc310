/*
 * Options for a whole day in the workout editor. Each pairs a technical string with a title string
 * resource.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

public enum class WorkoutEditorDayOptions(public val technicalValue: String, @StringRes public val titleResId: Int) {
    DUPLICATE_DAY("duplicate_day", R.string.workout_editor_duplicate_day),
    DELETE_DAY("delete_day", R.string.workout_editor_delete_day);

    public companion object
}
