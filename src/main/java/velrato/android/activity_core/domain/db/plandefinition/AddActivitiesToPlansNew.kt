package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class AddActivitiesToPlansNew(private val activityRepository: ActivityRepository) {
    /**
     * Shared across calls on this instance; each call clears it before adding its plans.
     */
    private val plans = ArrayList<PlanDefinition>()

    private suspend fun addActivitiesToPlan(planDefinition: PlanDefinition): PlanDefinition {
        // Plans without a localId throw here and cancel the whole coroutineScope.
        val activities = activityRepository.getActivitiesAsync(planDefinition.localId!!)
        // Groups activities by day in first-seen order; an activity without a day throws.
        val activityGroups = activities.groupBy { it.planDayIndex!! }.values

        planDefinition.daysWithActivities = activityGroups.toMutableList()
        // Concurrent async blocks all append to this list under its lock; order follows
        // completion, not input.
        synchronized(plans) { plans.add(planDefinition) }

        return planDefinition
    }

    suspend fun addActivitiesToPlans(planDefinitions: List<PlanDefinition>): List<PlanDefinition> = coroutineScope {
        // The awaited results are discarded; the method returns a copy of the plans list instead.
        plans.clear()
        planDefinitions.map { async { addActivitiesToPlan(it) } }.awaitAll()

        // Sets the order of the plans to the one they had when passed in.
        val sortPlanDefinitions = { lhs: PlanDefinition, rhs: PlanDefinition ->
            val idxLhs = planDefinitions.indexOf(lhs)
            val idxRhs = planDefinitions.indexOf(rhs)
            if (idxLhs < idxRhs) -1 else if (idxLhs == idxRhs) 0 else 1
        }
        // Restores input order, for example inputs [A, B, C] finishing as [C, A, B] become [A, B,
        // C] again.
        plans.sortWith(Comparator(sortPlanDefinitions))

        plans.toList()
    }
}
