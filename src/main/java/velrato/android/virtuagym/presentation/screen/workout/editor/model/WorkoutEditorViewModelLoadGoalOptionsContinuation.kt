/*
 * Stores the value passed to invokeSuspend and calls viewModel.loadGoalOptions again with this
 * object.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal class WorkoutEditorViewModelLoadGoalOptionsContinuation(
    private val viewModel: WorkoutEditorViewModel
) {
    var cachedViewModel: WorkoutEditorViewModel? = null
    var data: Any? = null
    var stateFlags: Int = 0

    fun invokeSuspend(data: Any?): Any? {
        this.data = data
        // Sets only the sign bit and keeps the rest, so flags 5 become 5 or 0x80000000.
        this.stateFlags = this.stateFlags or Integer.MIN_VALUE
        return viewModel.loadGoalOptions(this)
    }
}
