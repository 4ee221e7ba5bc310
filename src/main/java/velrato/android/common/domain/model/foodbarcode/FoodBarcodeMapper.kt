/*
 * Reads one barcode row into a FoodBarcode. A NULL barcode becomes an empty string, while a NULL
 * local_food_id stays null.
 */
package velrato.android.common.domain.model.foodbarcode

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

class FoodBarcodeMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<FoodBarcode> {

    override fun fromCursor(cursor: Cursor) = FoodBarcode(
        CursorHelper.getString(cursor, "barcode").orEmpty(),
        CursorHelper.getNullableLong(cursor, "local_food_id"),
        CursorHelper.getBoolean(cursor, "dirty")
    )
}
