package velrato.android.common.domain.db.foodplan

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Stores the user's food plans.
 */
class FoodPlanDataMapper @Inject constructor() : DataMapper() {

    private val mapper = FoodPlanMapper()

    /**
     * Writes downloaded plans over the stored plan of the same server id (or as new rows); gives
     * the rows written.
     */
    suspend fun replaceFoodPlans(foodPlans: List<FoodPlan>): Int {
        // Reads every stored plan once, so the loop below does not query per plan.
        val stored = SelectDatabaseOperation(SqlQueryBuilder().from(FoodPlanTable.tableName).build()).execute().mapCursor(mapper)
        // Reuses the local id of the stored plan with the same server id. If server id 7 is stored
        // at row 3, the download overwrites row 3; an unknown server id 9 gets null and becomes a
        // new row.
        val plans = foodPlans.map { plan -> plan.copy(localId = stored.firstOrNull { it.remoteId == plan.remoteId }?.localId) }
        return InsertFoodPlans(plans).apply { mapper = this@FoodPlanDataMapper.mapper }.execute()
    }

    /** Removes the stored plans of the given server ids; gives the rows deleted. */
    suspend fun deleteByRemoteIds(remoteIds: List<Long>): Int = remoteIds.sumOf { remoteId ->
        DeleteFoodPlan(remoteId).execute()
    }

    /**
     * Each id is deleted in its own transaction. An id with no stored row adds 0, and an empty
     * list gives 0.
     */
    private class DeleteFoodPlan(private val remoteId: Long) : velrato.android.common.data.db.operation.AsyncDatabaseTransaction() {
        override fun runTransaction(): Int = database.delete(
            FoodPlanTable.tableName, AsyncDatabaseOperation.buildEntityIdSelection(FoodPlanTable.REMOTE_ID, remoteId),
            AsyncDatabaseOperation.longArgs(remoteId)
        )
    }
}
