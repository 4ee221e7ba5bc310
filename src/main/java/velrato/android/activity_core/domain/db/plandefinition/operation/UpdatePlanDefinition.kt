package velrato.android.activity_core.domain.db.plandefinition.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Writes the values to the plan definitions that the selection matches; gives the number of rows
 * changed.
 */
class UpdatePlanDefinition(
    private val values: ContentValues,
    private val selection: String,
    private val selectionArgs: Array<String>
) : AsyncDatabaseTransaction() {
    /**
     * Gives 0 when no plan matches the selection, e.g. a local id that isn't stored. Nothing is
     * written then.
     */
    override fun runTransaction(): Int = database.update(PlanDefinitionTable.TABLE, values, selection, selectionArgs)
}
