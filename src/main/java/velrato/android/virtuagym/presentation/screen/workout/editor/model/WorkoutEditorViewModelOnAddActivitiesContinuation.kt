/*
 * Keeps the value passed to invokeSuspend and flag bits, then calls onAddActivities again with
 * null as its first argument and this object.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal class WorkoutEditorViewModelOnAddActivitiesContinuation(
    private val viewModel: WorkoutEditorViewModel
) {
    var cachedViewModel: WorkoutEditorViewModel? = null
    var data: Any? = null
    var stateFlags: Int = 0

    fun invokeSuspend(data: Any?): Any? {
        this.data = data
        this.stateFlags = this.stateFlags or Integer.MIN_VALUE
        return viewModel.onAddActivities(null, this)
    }
}
