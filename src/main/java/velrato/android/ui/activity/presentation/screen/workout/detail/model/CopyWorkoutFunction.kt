/*
 * Runs one of three actions on baseClass, chosen by the type code: 0 reads the copy step's plan
 * definition, 1 stores the argument as that plan definition, and any other value builds an insert
 * operation over the argument list and returns its asSingle result.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition

class CopyWorkoutFunction(
    private val baseClass: Any,
    private val type: Int,
) : (Any?) -> Any? {

    override fun invoke(
        p1: Any?,
    ): Any? = when (type) {
        0 -> (baseClass as CopyWorkoutInteractor.CopyPlanAndActivitiesAndInsert).planDefinition
        // The also call stores the plan and returns it, so the caller gets back the value it
        // passed in.
        1 -> (p1 as PlanDefinition).also { (baseClass as CopyWorkoutInteractor.CopyPlanAndActivitiesAndInsert).planDefinition = it }
        else -> {
            // fails early when the activity data mapper has not been injected
            (baseClass as CopyWorkoutInteractor).activityDataMapper
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            InsertActivities(p1 as List<Nothing>).asSingle()
        }
    }
}
