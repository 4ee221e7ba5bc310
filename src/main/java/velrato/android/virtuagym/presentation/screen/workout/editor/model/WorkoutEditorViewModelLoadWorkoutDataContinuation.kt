/*
 * Holds the value passed to invokeSuspend, flag bits, draft and saved plan definitions, days and a
 * draft flag for a loadWorkoutData call, and calls that method again with this object.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition

internal class WorkoutEditorViewModelLoadWorkoutDataContinuation(
    private val viewModel: WorkoutEditorViewModel
) {
    var data: Any? = null
    var stateFlags: Int = 0
    var cachedViewModel: WorkoutEditorViewModel? = null
    var draftPlanDefinition: PlanDefinition? = null
    var savedPlanDefinition: PlanDefinition? = null
    var days: LinkedHashMap<*, *>? = null
    var isDraft: Boolean = false

    fun invokeSuspend(data: Any?): Any? {
        this.data = data
        // Only the sign bit is set and lower bits stay, so 1 becomes 1 or 0x80000000.
        this.stateFlags = this.stateFlags or Integer.MIN_VALUE
        return viewModel.loadWorkoutData(null, null, null, false, false, this)
    }
}
