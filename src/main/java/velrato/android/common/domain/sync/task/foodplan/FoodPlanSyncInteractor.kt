package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Finds the food plans still to send (the dirty ones), and keeps the time of the last food plan
 * download (seconds, "food_plan" in the sync preferences).
 */
class FoodPlanSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodPlan>() {

    @Inject lateinit var foodPlanMapper: FoodPlanMapper

    /**
     * Keyed by the table name alone. userId is not read, so every user on the device shares one
     * food plan download time.
     */
    override fun getLastSyncTimestamp(userId: Long?): Long = VelratoAppBase.syncPrefs.getLastSyncTimestamp(FoodPlanTable.tableName)

    override fun updateSyncTimestamp(serverTimestamp: Long, userId: Long?) {
        VelratoAppBase.syncPrefs.setTimestamp(serverTimestamp, FoodPlanTable.tableName)
    }

    /**
     * Only rows whose DIRTY column is exactly 1 are pending. Any other value, including null, is
     * left out.
     */
    override suspend fun getPendingSyncables(): List<FoodPlan> = SelectDatabaseOperation(
        SqlQueryBuilder().from(FoodPlanTable.tableName).where(FoodPlanTable.DIRTY).equalTo(1).build()
    ).execute().mapCursor(foodPlanMapper)
}
