/*
 * Inserts check-in barcodes one list item at a time, reporting one row or none per item.
 */
package velrato.android.common.domain.db.checkinbarcode.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import javax.inject.Inject

class InsertCheckInBarcodes : AsyncDatabaseListTransaction<Any?> {

    @Inject lateinit var mapper: CheckInBarcodeMapper

    // Unusable constructor: always fails
    constructor() : super(null) {
        throw NullPointerException()
    }

    /**
     * Items arrive untyped; each must be a CheckInBarcode or computeItem throws on the cast.
     */
    constructor(list: List<*>) : super(list)

    override fun computeItem(item: Any): Int {
        val barcode = item as CheckInBarcode

        val result = database.insert(
                CheckInBarcodeTable.tableName,
                null,
                mapper.toContentValues(barcode))

        // A plain insert returns -1 on failure, including a constraint clash, so this yields 0
        // there and 1 for a new row id.
        return if (result > 0) 1 else 0
    }

}
