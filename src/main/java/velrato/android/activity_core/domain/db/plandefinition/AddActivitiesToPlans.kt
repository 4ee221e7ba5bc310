package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.Single
import velrato.android.activity_core.trainingsessions.sync.SuspendOnSubscribe
import rx.functions.Func1
import rx.functions.FuncN

/**
 * Returns a [Single] containing all the given [PlanDefinition] objects ([List]),
 * with their content (the [Activity] objects) stored in their [PlanDefinition.daysWithActivities] field.
 */
class AddActivitiesToPlans(private val activityRepository: ActivityRepository) :
    Func1<List<PlanDefinition>, Single<List<PlanDefinition>>> {

    /**
     * Shared across calls; plans are removed again once their call has zipped its results.
     */
    private val plans = ArrayList<PlanDefinition>()

    override fun call(planDefinitions: List<PlanDefinition>): Single<List<PlanDefinition>> {
        // Skips zip for an empty list, since zipping no sources completes without emitting a
        // value.
        if (planDefinitions.isEmpty()) {
            return Single.just(planDefinitions)
        } else {
            val activitiesObservableList = ArrayList<Single<PlanDefinition>>()
            for (plan in planDefinitions) {
                // Every plan must already have a localId; a plan without one throws here.
                activitiesObservableList.add(
                    Single.create(SuspendOnSubscribe { activityRepository.getActivitiesAsync(plan.localId!!) })
                        .map(AddActivitiesToPlan(plan))
                )
            }
            return if (activitiesObservableList.isEmpty()) {
                Single.just(ArrayList<PlanDefinition>())
            } else {
                // SortPlans returns the zipped values of this call in input order and drops them
                // from the shared plans list, filled by AddActivitiesToPlan as each source completes.
                Single.zip(activitiesObservableList, SortPlans(planDefinitions))
            }
        }
    }

    /**
     * Groups the given [Activity] objects and stores the groups in the given [PlanDefinition].
     */
    inner class AddActivitiesToPlan(private val candidateActivities: PlanDefinition) : Func1<Any, PlanDefinition> {
        override fun call(activities: Any): PlanDefinition {
            // One group per day, in first-seen order; an activity without a day throws.
            val activityGroups = (activities as List<Activity>)
                .groupBy { it.planDayIndex!! }
                .values

            var activitiesPerDefinition = ArrayList(activityGroups)
            candidateActivities.daysWithActivities = activitiesPerDefinition
            // Completion order decides the order of plans, so the sort below restores input order.
            plans.add(candidateActivities)
            return candidateActivities
        }
    }

    internal inner class SortPlans(private val initialList: List<PlanDefinition>) : FuncN<List<PlanDefinition>> {

        override fun call(vararg args: Any): List<PlanDefinition> {
            val zipped = ArrayList(args.map { it as PlanDefinition })
            plans.removeAll { p -> zipped.any { it === p } }
            zipped.sortWith(SortPlanDefinitions(initialList))
            return zipped
        }
    }

    /**
     * Sets the order of the [PlanDefinition] list to the one they had passed in first.
     */
    internal inner class SortPlanDefinitions(private val mInitialList: List<PlanDefinition>) : Comparator<PlanDefinition> {
        override fun compare(lhs: PlanDefinition, rhs: PlanDefinition): Int {
            // indexOf relies on PlanDefinition equality; plans absent from the input get -1 and
            // sort first.
            val idxLhs = mInitialList.indexOf(lhs)
            val idxRhs = mInitialList.indexOf(rhs)
            return if (idxLhs < idxRhs) -1 else if (idxLhs == idxRhs) 0 else 1
        }
    }
}
