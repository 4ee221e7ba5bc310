/*
 * Creates the table of check-in barcodes; the column names are constants so that other code can
 * address the same columns.
 */
package velrato.android.common.domain.db.checkinbarcode

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Barcodes a member shows to check in.
 */
class CheckInBarcodeTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // SQLite numbers _id itself through AUTOINCREMENT, so a row needs no key of its own;
        // event_id is held as TEXT.
        db.execSQL("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY AUTOINCREMENT, $COL_VALUE INTEGER, $COL_DESCRIPTION TEXT, $COL_TYPE TEXT, $COL_EVENT_ID TEXT)")
    }

    companion object {
        const val tableName = "check_in_barcode"
        const val COL_VALUE = "value"
        const val COL_DESCRIPTION = "description"
        const val COL_TYPE = "type"
        const val COL_EVENT_ID = "event_id"
    }
}
