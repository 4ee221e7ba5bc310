/*
 * Reads one food_portion row into a FoodPortion. NULL name and unit become empty strings, and _id
 * and local_food_id fill localId and localFoodId.
 */
package velrato.android.common.domain.model.foodportion

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Reads food_portion rows; a NULL portion_id (a portion not sent yet) reads as 0.
 */
class FoodPortionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<FoodPortion> {

    /**
     * portion_weight is read straight from the cursor as a double, and getColumnIndexOrThrow
     * throws if the query left it out.
     */
    override fun fromCursor(cursor: Cursor) = FoodPortion(
        CursorHelper.getInt(cursor, "portion_id"),
        CursorHelper.getString(cursor, "portion_name").orEmpty(),
        CursorHelper.getInt(cursor, "portion_amount"),
        cursor.getDouble(cursor.getColumnIndexOrThrow("portion_weight")),
        CursorHelper.getString(cursor, "portion_unit").orEmpty(),
        CursorHelper.getBoolean(cursor, "portion_default"),
        CursorHelper.getBoolean(cursor, "dirty"),
        CursorHelper.getLong(cursor, "_id"),
        CursorHelper.getLong(cursor, "local_food_id")
    )
}
