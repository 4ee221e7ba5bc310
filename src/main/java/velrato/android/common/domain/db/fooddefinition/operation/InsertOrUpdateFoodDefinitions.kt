/*
 * Writes a list of food definitions to the food_definition table inside a list transaction from
 * the base class, which calls computeItem once per item. For each item, computeItem first fills in
 * a missing local id from the item's uuid using a lazily compiled statement. It can then skip the
 * item if the stored copy is not older. Otherwise it updates the row by _id or inserts it with
 * replace, and for a positive row id it rewrites the synced portions and adds the barcodes. The
 * mappers are injected in init, before any computeItem call.
 */
package velrato.android.common.domain.db.fooddefinition.operation

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDoneException
import android.database.sqlite.SQLiteStatement
import db.fooddefinition.statements.FoodDefinitionStatementSupplier
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.foodbarcode.FoodBarcodeMapper
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject

/**
 * When updateIfNewer is true, items whose stored edit time is the same or later are skipped.
 */
class InsertOrUpdateFoodDefinitions(
    foodDefinitions: MutableList<FoodDefinition>,
    private val updateIfNewer: Boolean
) : AsyncDatabaseListTransaction<FoodDefinition>(foodDefinitions) {

    @Inject
    lateinit var foodDefinitionMapper: FoodDefinitionMapper

    @Inject
    lateinit var foodPortionMapper: FoodPortionMapper

    @Inject
    lateinit var foodBarcodeMapper: FoodBarcodeMapper

    /**
     * Compiled on first use, bound with the item uuid and read as the matching local row id.
     */
    private val findByLocalIdStatement by lazy {
        FoodDefinitionStatementSupplier(this, 0).invoke() as SQLiteStatement
    }

    /**
     * Bound with the item uuid and read as the stored edit time in seconds, which is compared with
     * the item's own edit time.
     */
    private val findTimestampStatement by lazy {
        FoodDefinitionStatementSupplier(this, 1).invoke() as SQLiteStatement
    }

    /**
     * Runs during construction, so the lateinit mappers are set before the transaction calls
     * computeItem.
     */
    init {
        DaggerDatabaseComponent.builder().applicationComponent(CommonInjector.applicationComponent).build().inject(this)
    }

    /**
     * Returns the row id as an Int, or 0 when the item is skipped as not newer; if the insert
     * fails, SQLite's -1 is passed through.
     */
    override fun computeItem(item: FoodDefinition): Int {
        val uuid: String? = item.id
        // The lookup runs only for a non-blank uuid with no positive local id; a null local id
        // counts as 0, so it is looked up.
        if (uuid != null && uuid.isNotBlank() && (item.localId ?: 0L) <= 0L) {
            findByLocalIdStatement.clearBindings()
            findByLocalIdStatement.bindString(1, uuid)
            // SQLiteDoneException means no row matched, so the local id stays unset and the item
            // is inserted below.
            try {
                item.localId = findByLocalIdStatement.simpleQueryForLong()
            } catch (_: SQLiteDoneException) {
            }
            if (updateIfNewer) {
                findTimestampStatement.clearBindings()
                findTimestampStatement.bindString(1, uuid)
                try {
                    val newTimestamp = findTimestampStatement.simpleQueryForLong()
                    // Example: an incoming edit at 1000 s against a stored 1000 s returns 0, so
                    // equal times are not rewritten; an edit at 1001 s goes on.
                    if (item.timestampEdit.getSeconds() <= newTimestamp) {
                        return 0
                    }
                } catch (_: SQLiteDoneException) {
                }
            }
        }
        // The saved edit time is reset to now, replacing the timestamp that was compared above.
        item.timestampEdit = Timestamp.Factory.now()
        val values = ContentValues()
        values.put("name", item.name)
        values.put("brand", item.brand)
        values.put("description", item.description)
        values.put("searchfield", item.searchField)
        values.put("image", item.image)
        values.put("kcal", item.kcal)
        // Nutrition values become one JSON object keyed by nutrient number, with each value stored
        // as a string; on a JSON error the error is logged and the partly filled object is still
        // saved.
        val nutritionValues = JSONObject()
        try {
            for (nutritionValue in item.nutritionValues) {
                nutritionValues.put(
                    nutritionValue.nutrient.getNutrientNumber().toString(),
                    nutritionValue.value.toString()
                )
            }
        } catch (ex: JSONException) {
            Logger.logException(ex)
        }
        values.put("nutrition_values", nutritionValues.toString())
        values.put("is_verified", if (item.isVerified) 1 else 0)
        values.put("allowed_to_add_or_edit", if (item.isAllowedToAddOrEdit) 1 else 0)
        values.put("dirty", if (item.isDirty) 1 else 0)
        values.put("type", item.type)
        values.put("timestamp_edit", item.timestampEdit.getSeconds())
        values.put("image_bitmap", item.imageBitmap)
        values.put("user_id_owner", item.userIdOwner)
        values.put("club_ID", item.clubId)
        values.put("deleted", if (item.isDeleted) 1 else 0)
        // _id is put only for a nonzero local id, so an insert lets SQLite assign a new one.
        val localId: Long? = item.localId
        if (localId != null && localId != 0L) {
            values.put("_id", item.localId)
        }
        // Null optional fields are left out of values, so an update keeps whatever the column held
        // before.
        val id: String? = item.id
        if (id != null) {
            values.put("id", id)
        }
        val urlId: String? = item.urlId
        if (urlId != null) {
            values.put("url_id", urlId)
        }
        val groupCode: Int? = item.groupCode
        if (groupCode != null) {
            values.put("group_code", groupCode)
        }
        val dbId: Int? = item.dbId
        if (dbId != null) {
            values.put("db_id", dbId)
        }
        val mealProducts: String? = item.mealProducts
        if (mealProducts != null) {
            values.put("meal_products", mealProducts)
        }
        var modifiedId = 0L
        val itemLocalId: Long? = item.localId
        val db = database
        // A nonzero local id updates that row; modifiedId is taken from the item, not from the
        // update's row count.
        if (itemLocalId != null && itemLocalId != 0L) {
            db.update(
                "food_definition",
                values,
                AsyncDatabaseOperation.buildEntityIdSelection("_id", item.localId),
                AsyncDatabaseOperation.longArgs(item.localId)
            )
            modifiedId = item.localId!!
        } else {
            // With CONFLICT_REPLACE, a row that collides on a unique column is replaced instead of
            // the insert failing; a positive returned id is stored as the item's local id.
            modifiedId = db.insertWithOnConflict("food_definition", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            if (modifiedId > 0) {
                item.localId = modifiedId
            }
        }
        // Child rows are written only after a positive row id; an empty portion list leaves the
        // stored portions untouched, but barcodes are passed on either way.
        if (modifiedId > 0) {
            if (item.portions.isNotEmpty()) {
                insertOrUpdatePortions(item.portions, modifiedId)
            }
            insertOrUpdateBarcodes(item.barcodes, modifiedId)
        }
        return modifiedId.toInt()
    }

    // Replaces the synced portions of the food definition
    private fun insertOrUpdatePortions(portions: List<FoodPortion>, localFoodId: Long) {
        // Only rows with a portion_id are deleted, so portions saved without one stay and the
        // given list is added beside them.
        database.delete(
            "food_portion",
            AsyncDatabaseOperation.buildEntityIdSelection("local_food_id", localFoodId) + " AND portion_id IS NOT NULL",
            AsyncDatabaseOperation.longArgs(localFoodId)
        )
        for (portion in portions) {
            portion.localFoodId = localFoodId
            val portionValues = ContentValues()
            // A portionId of 0 is stored as NULL, so that portion escapes the delete on the next
            // call.
            portionValues.put("portion_id", if (portion.portionId == 0) null else portion.portionId)
            portionValues.put("portion_name", portion.name)
            portionValues.put("portion_weight", portion.weight)
            portionValues.put("portion_amount", portion.amount)
            portionValues.put("portion_unit", portion.unit)
            portionValues.put("portion_default", portion.isDefault)
            // A zero local id becomes NULL so SQLite assigns a new _id; a nonzero id replaces that
            // row.
            portionValues.put("_id", if (portion.localId != 0L) portion.localId else null)
            portionValues.put("local_food_id", portion.localFoodId)
            // Seconds, the same unit as the definition's timestamp_edit.
            portionValues.put("timestamp_edit", System.currentTimeMillis() / 1000L)
            portionValues.put("dirty", if (portion.isDirty) 1 else 0)
            database.insertWithOnConflict("food_portion", null, portionValues, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * Each barcode is copied with the new local food id, so the caller's objects stay unchanged,
     * unlike portions, which are edited in place; rows are added with plain insert and nothing is
     * deleted first.
     */
    private fun insertOrUpdateBarcodes(barcodes: Iterable<FoodBarcode>, localFoodId: Long) {
        for (barcode in barcodes) {
            val foodBarcode = barcode.copy(localFoodId = localFoodId)
            val barcodeValues = ContentValues()
            barcodeValues.put("barcode", foodBarcode.barcode)
            barcodeValues.put("local_food_id", foodBarcode.localFoodId)
            barcodeValues.put("dirty", if (foodBarcode.isDirty) 1 else 0)
            database.insert("food_barcode", null, barcodeValues)
        }
    }

}
