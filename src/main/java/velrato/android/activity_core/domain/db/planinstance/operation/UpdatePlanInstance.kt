package velrato.android.activity_core.domain.db.planinstance.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Writes the values to the plan instances that the selection matches; gives the number of rows
 * changed.
 */
class UpdatePlanInstance(
    private val values: ContentValues,
    private val selection: String,
    private val selectionArgs: Array<String>
) : AsyncDatabaseTransaction() {
    /**
     * Gives 0 when the selection matches no instance. Nothing is written then.
     */
    override fun runTransaction(): Int = database.update("plan_instance", values, selection, selectionArgs)
}
