/*
 * Builds a FoodDefinition from one row by reading each column by name and passing the values in
 * constructor order. The nutrient JSON is parsed first. Portions and barcodes keep their empty
 * defaults here, so a caller that needs them must fill them in.
 */
package velrato.android.common.domain.model.fooddefinition

import android.database.Cursor
import org.json.JSONObject
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Reads food_definition rows. The nutrients are stored as one JSON object keyed by nutrient number,
 * e.g. {"1":"12.5"}; timestamp_edit holds seconds. Portions and barcodes live in their own tables.
 */
class FoodDefinitionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<FoodDefinition> {

    override fun fromCursor(cursor: Cursor): FoodDefinition {
        // A NULL column parses as an empty object and gives no nutrition values. Malformed JSON
        // throws a JSONException.
        val nutrients = JSONObject(CursorHelper.getString(cursor, "nutrition_values") ?: "{}")
        val nutritionValues = nutrients.keys().asSequence().map {
            // Each key must be an integer string, or toInt throws. The value is read as a string
            // and parsed, so "12.5" gives 12.5f; getString also turns a JSON number into its
            // string form.
            FoodDefinition.NutritionValue(FoodDefinition.Nutrient(it.toInt()), nutrients.getString(it).toFloat())
        }.toList()
        // image_bitmap is read straight from the cursor, and getColumnIndexOrThrow throws if the
        // query left that column out. group_code and db_id are nullable longs narrowed to Int.
        // timestamp_edit is turned from seconds into a Timestamp.
        return FoodDefinition(
            CursorHelper.getString(cursor, "id"),
            CursorHelper.getLong(cursor, "_id"),
            CursorHelper.getString(cursor, "name").orEmpty(),
            CursorHelper.getString(cursor, "brand"),
            CursorHelper.getString(cursor, "description"),
            CursorHelper.getString(cursor, "searchfield"),
            CursorHelper.getString(cursor, "image"),
            CursorHelper.getFloat(cursor, "kcal"),
            nutritionValues,
            CursorHelper.getBoolean(cursor, "is_verified"),
            CursorHelper.getBoolean(cursor, "allowed_to_add_or_edit"),
            CursorHelper.getBoolean(cursor, "dirty"),
            CursorHelper.getInt(cursor, "type"),
            Timestamp.fromSeconds(CursorHelper.getLong(cursor, "timestamp_edit")),
            cursor.getBlob(cursor.getColumnIndexOrThrow("image_bitmap")),
            CursorHelper.getNullableLong(cursor, "user_id_owner"),
            CursorHelper.getNullableLong(cursor, "club_ID"),
            CursorHelper.getBoolean(cursor, "deleted"),
            CursorHelper.getString(cursor, "url_id"),
            CursorHelper.getNullableLong(cursor, "group_code")?.toInt(),
            CursorHelper.getNullableLong(cursor, "db_id")?.toInt(),
            CursorHelper.getString(cursor, "meal_products")
        )
    }
}
