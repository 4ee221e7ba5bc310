package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode

/**
 * Removes a stored check-in barcode (by its value and type); gives the number of rows removed.
 */
class DeleteCheckInBarcode(private val barcode: CheckInBarcode) : AsyncDatabaseTransaction() {

    /**
     * Returns 0 when nothing matches. The value is compared as its decimal string.
     */
    override fun runTransaction(): Int = database.delete(
        CheckInBarcodeTable.tableName,
        "${CheckInBarcodeTable.COL_VALUE} = ? AND ${CheckInBarcodeTable.COL_TYPE} = ?",
        arrayOf(barcode.value.toString(), barcode.type.value)
    )
}
