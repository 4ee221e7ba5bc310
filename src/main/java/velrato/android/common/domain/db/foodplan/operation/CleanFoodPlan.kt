package velrato.android.common.domain.db.foodplan.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan

/**
 * Marks a food plan clean (not dirty), so a plan the server refused is not sent again; gives the
 * rows updated.
 */
class CleanFoodPlan(private val foodPlan: FoodPlan) : AsyncDatabaseTransaction() {

    /**
     * Matches by local id only and leaves the server id as it is. It gives 0 when the plan's row
     * is gone.
     */
    override fun runTransaction(): Int = database.update(
        FoodPlanTable.tableName,
        ContentValues().apply { put(FoodPlanTable.DIRTY, 0) },
        AsyncDatabaseOperation.buildEntityIdSelection(FoodPlanTable.LOCAL_ID, foodPlan.localId),
        AsyncDatabaseOperation.longArgs(foodPlan.localId)
    )
}
