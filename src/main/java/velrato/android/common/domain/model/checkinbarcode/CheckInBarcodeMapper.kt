package velrato.android.common.domain.model.checkinbarcode

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import javax.inject.Inject

class CheckInBarcodeMapper @Inject constructor() :
    Mapper(),
    Mapper.CursorMapper<CheckInBarcode>,
    Mapper.ContentValuesMapper<CheckInBarcode> {

    /**
     * Description and type columns must be non-null; a null value throws NullPointerException. The
     * event id may be null.
     */
    override fun fromCursor(cursor: Cursor) = CheckInBarcode(
        CursorHelper.getLong(cursor, CheckInBarcodeTable.COL_VALUE),
        CursorHelper.getString(cursor, CheckInBarcodeTable.COL_DESCRIPTION)!!,
        BarcodeType.fromValue(CursorHelper.getString(cursor, CheckInBarcodeTable.COL_TYPE)!!),
        CursorHelper.getString(cursor, CheckInBarcodeTable.COL_EVENT_ID)
    )

    override fun toContentValues(entity: CheckInBarcode) = ContentValues().apply {
        put(CheckInBarcodeTable.COL_VALUE, entity.value)
        put(CheckInBarcodeTable.COL_DESCRIPTION, entity.description)
        put(CheckInBarcodeTable.COL_TYPE, entity.type.value)
        put(CheckInBarcodeTable.COL_EVENT_ID, entity.eventId)
    }
}
