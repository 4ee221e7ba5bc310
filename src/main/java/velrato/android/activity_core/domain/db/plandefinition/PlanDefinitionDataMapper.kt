/*
 * Writes plan definitions to the plan table. updatePlanDefinitionActivityDataAsync loads a plan
 * with its activities when none is passed, recomputes its equipment, equipment keys and duration
 * from its template activities, and writes the whole row back by local id through
 * updateByLocalIdAsync. insert writes downloaded plans one at a time, each in its own transaction.
 * Only after every plan row is written does it insert their activities through ActivityDataMapper,
 * so each activity can carry its plan's local id. The companion builds the same kind of update but
 * returns it as an RxJava Single instead of running it.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import android.text.TextUtils
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.db.plandefinition.operation.UpdatePlanDefinition
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseOperation.Companion.buildEntityIdSelection
import velrato.android.common.data.db.operation.AsyncDatabaseOperation.Companion.longArgs
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single

class PlanDefinitionDataMapper @Inject constructor() : DataMapper() {
    /**
     * These fields are set by injection after construction; reading any of them before that
     * throws, since they are lateinit.
     */
    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper
    @Inject
    lateinit var planDefinitionEquipmentRepository: PlanDefinitionEquipmentRepository
    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator
    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    /**
     * Runs the update on the IO dispatcher and gives the number of plan rows the local id
     * selection changed.
     */
    suspend fun updateByLocalIdAsync(values: ContentValues, localId: Long?): Int {
        return withContext(Dispatchers.IO) {
            val selection = buildEntityIdSelection(PlanDefinitionTable.LOCAL_ID, localId)
            val selectionArguments = longArgs(localId)
            val operation = UpdatePlanDefinition(values, selection, selectionArguments)

            operation.execute()
        }
    }

    /**
     * When a plan is passed, planDefinitionLocalId is not read and the plan's own local id is used
     * instead. When none is passed, first() throws if no stored plan has that id.
     */
    suspend fun updatePlanDefinitionActivityDataAsync(planDefinitionLocalId: Long, planDefinition: PlanDefinition?): PlanDefinition {
        val finalPlanDefinition = planDefinition ?: (
            planDefinitionRepository
                .find(
                    SqlQueryBuilder().also {
                        it.from(PlanDefinitionTable.TABLE)
                        it.where(PlanDefinitionTable.LOCAL_ID)
                        it.equalTo(planDefinitionLocalId)
                    }.build()
                ).let { AddActivitiesToPlansNew(planDefinitionRepository.activityRepository).addActivitiesToPlans(it) }.first()
        )

        val activities = finalPlanDefinition.daysWithActivities.flatten()
        // A plan without a local id throws here, before anything is written.
        val finalPlanDefinitionLocalId = finalPlanDefinition.localId!!

        // The equipment is read from the stored activities, not from the in-memory days, so
        // activity changes not yet written are not counted.
        val planEquipmentResult: PlanDefinitionEquipmentRepository.Result =
            planDefinitionEquipmentRepository.getEquipmentAsync(finalPlanDefinitionLocalId)

        // The map is keyed by the activity's definition remote id, which is how each activity's
        // type is looked up below.
        val activityTypeMap = activityRepository.getActivityTypes(activities)
        // For example, ["Bench", "Mat"] becomes "Bench, Mat". An empty list stores null rather
        // than an empty string.
        finalPlanDefinition.equipment = if (planEquipmentResult.equipment.isNotEmpty()) {
            TextUtils.join(", ", planEquipmentResult.equipment)
        } else {
            null
        }
        finalPlanDefinition.markModified()

        finalPlanDefinition.equipmentKeys = planEquipmentResult.equipmentKeys
        finalPlanDefinition.markModified()

        // Total duration in seconds of all activities whose type is known
        finalPlanDefinition.duration = Duration(
            activityTypeMap.toMutableMap().run {
                // For example, a strength activity with 3 sets of 10 reps and 60 s rest each, plus
                // 90 s rest after the exercise, gives 3 × (30 + 60) + 90 = 360. A 20-minute cardio
                // activity adds 1200, and an activity of unknown type adds 0, for a total of 1560
                // seconds.
                activities.map { activity ->
                    val type = get(activity.definitionRemoteId)
                    type?.let { activityDurationCalculator.calculateDuration(activity, type, true).inSeconds() } ?: 0
                }
            }.sum(),
            TimeUnit.SECONDS
        ).inSeconds()
        finalPlanDefinition.markModified()

        // Every mapped column is written from the in-memory plan, so the whole row is overwritten,
        // not only the three derived fields.
        planDefinitionMapper.toContentValues(finalPlanDefinition).let {
            updateByLocalIdAsync(it, finalPlanDefinition.localId)
        }

        // The result is the same object that was passed or loaded, changed in place.
        return finalPlanDefinition
    }

    /**
     * Stores downloaded plans with their days of activities: a plan already stored under its
     * remote id keeps its local id and whether it is the user's, and its template activities are
     * replaced; gives how many plans were stored.
     */
    suspend fun insert(planDefinitions: List<PlanDefinition>): Int {
        val stored = planDefinitions.map { planDefinition ->
            withContext(Dispatchers.IO) {
                // A plan without a remote id is never matched and is always inserted as a new row.
                // The lookup blocks on the Single while on the IO dispatcher.
                val known = planDefinition.remoteId?.let { planDefinitionRepository.findByRemoteId(it).toBlocking().value() }
                // Only the local id, mine and custom flags come from the stored row; every other
                // field comes from the downloaded plan.
                val plan = if (known == null) planDefinition else planDefinition.copy(localId = known.localId, isMine = known.isMine, isCustom = known.isCustom)
                object : AsyncDatabaseTransaction() {
                    override fun runTransaction(): Int {
                        val values = planDefinitionMapper.toContentValues(plan)
                        if (plan.localId == null) {
                            // The new row id is written back onto the plan, so the activity step
                            // below can link to it. When the plan was not copied, this changes the
                            // caller's object.
                            plan.localId = database.insert(PlanDefinitionTable.TABLE, null, values)
                        } else {
                            database.update(PlanDefinitionTable.TABLE, values, "${PlanDefinitionTable.LOCAL_ID} = ?", longArgs(plan.localId))
                            // Only activities outside any plan instance are removed, so activities
                            // already planned from this plan stay.
                            database.delete(
                                ActivityTable.TABLE,
                                "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = ? AND ${ActivityTable.PLAN_INSTANCE_ID} IS NULL",
                                longArgs(plan.localId),
                            )
                        }
                        return 1
                    }
                }.execute()
                plan
            }
        }
        // The activities are inserted outside the plan transactions, so if this step fails, the
        // plan rows already written remain.
        stored.forEach { plan ->
            activityDataMapper.insertActivities(
                plan.daysWithActivities.flatMapIndexed { dayIndex, day ->
                    day.map { it.copy(localId = null, planDefinitionLocalId = plan.localId, planDefinitionRemoteId = plan.remoteId, planDayIndex = it.planDayIndex ?: dayIndex) }
                },
            )
        }
        return stored.size
    }

    /** Removes the plan and its template activities when subscribed; gives the plans removed. */
    fun delete(planDefinition: PlanDefinition): Single<Int> = DeletePlanDefinitionsByLocalId(listOf(planDefinition)).asSingle()

    companion object {
        @JvmStatic
        fun updateDeletedFlag(planDefinition: PlanDefinition): Single<Int> {
            val values = ContentValues()
            // Setting deleted to 0 makes the plan count as not deleted for the filters in
            // PlanDefinitionRepository.
            values.put(PlanDefinitionTable.DELETED, 0)

            return updateByLocalId(values, planDefinition.localId)
        }

        @Deprecated("By migrating to localId as primary key, you are no longer using " +
            "remoteId, but localId. This makes this method deprecated, and you should use " +
            "updateByLocalId instead when possible.\n")
        @JvmStatic
        fun updateByLocalId(values: ContentValues, localId: Long?): Single<Int> {
            // The selection is built the same way as in updateByLocalIdAsync, but the operation is
            // handed back as a Single rather than executed here.
            val selection = buildEntityIdSelection(PlanDefinitionTable.LOCAL_ID, localId)
            val selectionArguments = longArgs(localId)

            val updateOperation = UpdatePlanDefinition(values, selection, selectionArguments)

            return updateOperation.asSingle()
        }
    }
}
