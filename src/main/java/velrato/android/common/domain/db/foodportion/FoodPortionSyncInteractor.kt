/*
 * Supplies the food portions that need syncing: rows never sent to the server and rows changed
 * locally since. Each set is read with a raw or built query and turned into one list model by the
 * injected mapper. The timestamp methods keep no state.
 */
package velrato.android.common.domain.db.foodportion

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor

import javax.inject.Inject

class FoodPortionSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodPortionListTransactionJson>() {

    @Inject
    lateinit var mapper : FoodPortionJsonMapper

    override fun getLastSyncTimestamp(planInstanceUrlId: Long?): Long {
        return 0
    }

    override fun updateSyncTimestamp(clubId: Long, timestamp: Long?) {
    }

    override suspend fun findUnsynced(): FoodPortionListTransactionJson? {
        // Picks portions that have no portion_id and whose food definition already has a url_id,
        // so portions of foods without a url_id are not queued.
        val builder = SqlQueryBuilder().rawQuery("SELECT p.* FROM food_portion p LEFT JOIN food_definition d ON p.local_food_id = d._id WHERE p.portion_id IS NULL AND d.url_id IS NOT NULL")
        val cursor = SelectDatabaseOperation(builder.build()).execute()
        return mapper.toDownloadModelList(cursor)
    }

    override suspend fun findUpdated(): FoodPortionListTransactionJson? {
        val builder = SqlQueryBuilder().from("food_portion").where("portion_id")
            .isNotNull().and("dirty").equalTo(1)
        val cursor = SelectDatabaseOperation(builder.build()).execute()
        return mapper.toDownloadModelList(cursor)
    }
}
