/*
 * Deletes each plan definition in a list transaction by its local id, together with its activities
 * that have no plan instance id. Activities linked to a plan instance are kept.
 */
package velrato.android.activity_core.domain.db.plandefinition.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

class DeletePlanDefinitionsByLocalId(planDefinitionsToDelete: List<PlanDefinition>) : AsyncDatabaseListTransaction<PlanDefinition>(planDefinitionsToDelete) {
    override fun computeItem(item: PlanDefinition): Int {
        // localId must be set; a definition without one throws a NullPointerException here.
        val planDefinitionId = item.localId!!
        var deleted = database.delete(
            PlanDefinitionTable.TABLE, AsyncDatabaseOperation.buildEntityIdSelection(
                PlanDefinitionTable.LOCAL_ID, planDefinitionId), AsyncDatabaseOperation.longArgs(planDefinitionId))

        // Only activities with no plan instance id match, so activities belonging to plan
        // instances survive the deletion.
        val activities_remaining_selection = AsyncDatabaseOperation.buildEntityIdSelection(ActivityTable.PLAN_DEFINITION_LOCAL_ID,planDefinitionId) + " AND " + ActivityTable.PLAN_INSTANCE_ID + " IS NULL"
        database.delete(ActivityTable.TABLE, activities_remaining_selection, AsyncDatabaseOperation.longArgs(planDefinitionId))

        // The returned count covers only plan definition rows, not the activities removed above.
        return deleted
    }
}
