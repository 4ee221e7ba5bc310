package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionCopyFunction
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

/**
 * Duplicates a workout: stores a copy of the plan as the user's own, private, unsynced plan, with copies of
 * its activities on the same days.
 */
class CopyWorkoutInteractor @Inject constructor() {

    /**
     * Set by injection; reading it before then throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    /**
     * Gives the stored copy of [planDefinition] (with its activities) and its new local id.
     */
    fun copy(planDefinition: PlanDefinition): Single<PlanDefinition> = CopyPlanAndActivitiesAndInsert(planDefinition).execute()

    /**
     * The steps of one copy; [planDefinition] is the plan being copied until the copy is stored, then
     * the copy.
     */
    inner class CopyPlanAndActivitiesAndInsert(var planDefinition: PlanDefinition) {

        @Suppress("UNCHECKED_CAST")
        fun execute(): Single<PlanDefinition> {
            // The plan being copied; its days and activities are read again once the copy is
            // stored.
            val original = CopyWorkoutFunction(this, 0).invoke(null) as PlanDefinition
            // The private copy (the copy function's case 1, which leaves the factory unused), in the plan's place.
            val copy = PlanDefinitionCopyFunction(PlanDefinitionFactory(), 1).invoke(original, original.order.toInt()) as PlanDefinition
            // The plan is inserted first because the activities below need the new row id of the
            // copy.
            val insertPlan = object : AsyncDatabaseTransaction() {
                override fun runTransaction(): Int {
                    // The id is known only once this transaction has run, so the activities are
                    // built inside flatMap and not before.
                    copy.localId = database.insert(PlanDefinitionTable.TABLE, null, planDefinitionMapper.toContentValues(copy))
                    return 1
                }
            }
            @Suppress("DEPRECATION")
            return insertPlan.asSingle().flatMap {
                val stored = CopyWorkoutFunction(this, 1).invoke(copy) as PlanDefinition
                // Ids are cleared so the copies become new rows tied only to the stored copy. An
                // activity without its own day index takes its position in the days list, e.g. 1
                // for the second day.
                val days: List<List<Activity>> = original.daysWithActivities.mapIndexed { dayIndex, day ->
                    day.map { it.copy(localId = null, remoteId = null, planDefinitionLocalId = stored.localId, planDefinitionRemoteId = null, planDayIndex = it.planDayIndex ?: dayIndex) }
                }
                // Set before the activities are inserted; the Single gives it only after that
                // insert.
                stored.daysWithActivities = days
                (CopyWorkoutFunction(this@CopyWorkoutInteractor, 2).invoke(days.flatten()) as Single<Int>).map { stored }
            }
        }
    }
}
