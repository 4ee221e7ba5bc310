package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import rx.Single
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import javax.inject.Inject

/**
 * Reads the member's stored check-in barcodes, in the order they were added, and keeps the last
 * read list (the screen's pages are in that order).
 */
class CheckInBarcodeGetInteractor @Inject constructor() {

    @Inject
    lateinit var mapper: CheckInBarcodeMapper

    /**
     * Empty until the first read completes. The pager's index into it relies on the pages being
     * built from this same list.
     */
    var barcodes: List<CheckInBarcode> = emptyList()

    /**
     * Sorted on _id, so each read gives the same order the pages are built in.
     */
    fun getBarcodes(): Single<List<CheckInBarcode>> =
        SelectDatabaseOperation(SqlQueryBuilder().from(CheckInBarcodeTable.tableName).orderBy("_id").build()).asSingle()
            .map(MapCursorToEntitiesFunction(mapper))
            .map { barcodes = it; it }
}
