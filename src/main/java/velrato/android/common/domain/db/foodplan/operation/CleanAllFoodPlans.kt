package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanTable

/**
 * Deletes every stored food plan; gives the number of rows deleted.
 */
class CleanAllFoodPlans : AsyncDatabaseTransaction() {
    /**
     * With no selection, every plan is removed, dirty ones included.
     */
    override fun runTransaction(): Int = database.delete(FoodPlanTable.tableName, null, null)
}
