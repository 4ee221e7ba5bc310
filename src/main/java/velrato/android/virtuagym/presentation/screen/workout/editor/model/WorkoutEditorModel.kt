package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.content.ContentValues
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class WorkoutEditorModel @Inject constructor() {
    @Inject
    lateinit var planRepository: PlanDefinitionRepository

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    companion object {
        suspend fun deleteItem(model: WorkoutEditorModel, item: WorkoutEditorActivityItem) {
            val activity = model.activityRepository.findByLocalId(item.activityLocalId)
            // The lookup result is forced non-null, so an item whose activity row is already gone
            // throws here.
            model.activityDataMapper.delete(activity!!)
        }
    }

    /**
     * Flags the planDefinition for sync when it has a remote id, otherwise deletes it.
     */
    suspend fun savePlanDefinition(planDefinition: PlanDefinition) {
        // The plan definition's sync state depends on whether the server knows it.
        val dataMapper = planDefinitionDataMapper
        // Checks whether the plan definition was local or server originated
        // That availability will determine its sync state
        if (planDefinition.remoteId != null) {
            // A plan definition known to the server is flagged as needing sync
            val contentValues = ContentValues()
            // Both DIRTY and EDITED are set so the next sync sends this definition as an update.
            contentValues.put(PlanDefinitionTable.DIRTY, 1)
            contentValues.put(PlanDefinitionTable.EDITED, 1)
            dataMapper.updateByLocalIdAsync(contentValues, planDefinition.localId)
        } else {
            // Deletes the plan definition that only exists locally
            val planDefinitions: MutableList<PlanDefinition> = ArrayList()
            planDefinitions.add(planDefinition)
            // With no remote id there is nothing on the server to flag, so the local row is
            // deleted directly.
            DeletePlanDefinitionsByLocalId(planDefinitions).execute()
        }
    }

    /**
     * Retrieves the workout's planDefinition.
     */
    suspend fun retrievePlanDefinition(planDefinitionLocalId: Long): PlanDefinition {
        // This throws if no plan definition exists for the id, so callers must pass the id of a
        // stored definition.
        return planRepository.findByLocalId(planDefinitionLocalId)!!
    }

    /**
     * Updates the plan definition in the database.
     */
    suspend fun updatePlanDefinition(planDefinition: PlanDefinition): PlanDefinition {
        // The local id is forced non-null, so the definition must already be saved locally.
        return planDefinitionDataMapper.updatePlanDefinitionActivityDataAsync(planDefinition.localId!!, planDefinition)
    }

    // Removes the activities of the provided workout editor items from our database
    // All workout editor item operations are executed in parallel
    suspend fun deleteItemsAsync(items: List<WorkoutEditorActivityItem>) {
        // coroutineScope waits for every delete before returning. If one delete fails, the others
        // are cancelled and the error reaches the caller.
        coroutineScope {
            items.map { item ->
                async { deleteItem(this@WorkoutEditorModel, item) }
            }.awaitAll()
        }
    }

    /**
     * Stores a copy of [original] with copies of its activities, for the editor to change until
     * the user saves; gives the copy with its local id.
     */
    suspend fun createDraftPlan(original: PlanDefinition): PlanDefinition {
        val draft = original.copy(localId = null, remoteId = null)
        var draftLocalId = 0L
        object : AsyncDatabaseTransaction() {
            override fun runTransaction(): Int {
                draftLocalId = database.insert(PlanDefinitionTable.TABLE, null, planDefinitionMapper.toContentValues(draft))
                return 1
            }
        }.execute()
        draft.localId = draftLocalId
        val activities = original.daysWithActivities.map { day ->
            day.map { it.copy(localId = null, remoteId = null, planDefinitionLocalId = draftLocalId, planDefinitionRemoteId = null) }
        }
        activityDataMapper.insertActivities(activities.flatten())
        draft.daysWithActivities = activities
        return draft
    }

    /**
     * Stores the plan's own values (not its activities) in its row.
     */
    suspend fun updateDraftPlan(draft: PlanDefinition): Int =
        planDefinitionDataMapper.updateByLocalIdAsync(planDefinitionMapper.toContentValues(draft), draft.localId)

    /**
     * Keeps a new workout: its draft becomes the plan.
     */
    suspend fun insertPlanDefinition(planDefinition: PlanDefinition): PlanDefinition =
        planDefinitionDataMapper.updatePlanDefinitionActivityDataAsync(planDefinition.localId!!, planDefinition)

    /**
     * Stores the activities' order on their day.
     */
    suspend fun updateActivityOrder(activities: List<Activity>) {
        activities.forEach { activityDataMapper.update(it) }
    }
}
