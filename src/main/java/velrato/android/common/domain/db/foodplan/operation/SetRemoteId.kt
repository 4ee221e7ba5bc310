package velrato.android.common.domain.db.foodplan.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan

/**
 * Stores the id the server gave a sent food plan and marks the plan synced; gives the rows updated.
 */
class SetRemoteId(private val foodPlan: FoodPlan, private val remoteId: Long) : AsyncDatabaseTransaction() {

    override fun runTransaction(): Int {
        // Both values go in one update, so the row is never left with its new server id while
        // still marked dirty and due to be sent again.
        val values = ContentValues().apply {
            put(FoodPlanTable.REMOTE_ID, remoteId)
            put(FoodPlanTable.DIRTY, 0)
        }
        return database.update(
            FoodPlanTable.tableName,
            values,
            AsyncDatabaseOperation.buildEntityIdSelection(FoodPlanTable.LOCAL_ID, foodPlan.localId),
            AsyncDatabaseOperation.longArgs(foodPlan.localId)
        )
    }
}
