/*
 * Supplies the sync layer with food barcode records. Pending items are rows of the food_barcode
 * table whose dirty column equals 1, read on the IO dispatcher and mapped to FoodBarcode objects.
 * Deleted items are always an empty list, the last sync timestamp is always 0 for any club id,
 * null included, and updating the timestamp does nothing.
 */
package velrato.android.common.domain.db.foodbarcode

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.foodbarcode.FoodBarcodeMapper
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FoodBarcodeSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodBarcode>() {

    @Inject
    lateinit var mapper: FoodBarcodeMapper

    override suspend fun getPendingSyncables() =
            withContext(Dispatchers.IO) {
                SelectDatabaseOperation(
                        SqlQueryBuilder().from("food_barcode").where("dirty").equalTo(1).build()
                ).execute().mapCursor(mapper)
            }

    override suspend fun getDeletedSyncables(): List<FoodBarcode> {
        return listOf()
    }

    override fun getLastSyncTimestamp(clubId: Long?): Long {
        return 0
    }

    override fun updateSyncTimestamp(timestamp: Long, clubId: Long?) {

    }
}
