package velrato.android.activity_core.domain.db.elralor.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

class DeletePlanDefinitionsByLocalId(planDefinitionsToDelete: List<ElraLor>) : AsyncDatabaseListTransaction<ElraLor>(planDefinitionsToDelete) {
    override fun computeItem(item: ElraLor): Int {
        // A definition without a local id throws here; only stored definitions can be deleted.
        val elraLorId = item.localId!!
        var deleted = database.delete(
            ElraLorTable.TABLE, AsyncDatabaseOperation.buildEntityIdSelection(
                ElraLorTable.LOCAL_ID, elraLorId), AsyncDatabaseOperation.longArgs(elraLorId))

        // Only template activities tied to the definition and not to a plan instance are removed;
        // activities already logged from an instance stay.
        val activities_remaining_selection = AsyncDatabaseOperation.buildEntityIdSelection(ActivityTable.PLAN_DEFINITION_LOCAL_ID,elraLorId) + " AND " + ActivityTable.PLAN_INSTANCE_ID + " IS NULL"
        database.delete(ActivityTable.TABLE, activities_remaining_selection, AsyncDatabaseOperation.longArgs(elraLorId))

        // The count reflects plan definition rows only, not the activities deleted alongside.
        return deleted
    }
}
