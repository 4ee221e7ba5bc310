package velrato.android.common.domain.db.checkinbarcode

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes the club check-in barcodes kept on the device.
 */
class CheckInBarcodeDataMapper @Inject constructor() : DataMapper() {

    /** Deletes every stored check-in barcode; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows(CheckInBarcodeTable.tableName)
}
