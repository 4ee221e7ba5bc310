package velrato.android.common.domain.model.fooddefinition

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A food or meal the user can log: its energy, its nutrients, its portions and barcodes. id is the
 * server's id (null until sent), localId the food_definition row.
 */
data class FoodDefinition(
    val id: String?,
    var localId: Long?,
    val name: String,
    val brand: String?,
    val description: String?,
    val searchField: String?,
    val image: String?,
    val kcal: Float,
    val nutritionValues: List<NutritionValue>,
    val isVerified: Boolean,
    val isAllowedToAddOrEdit: Boolean,
    val isDirty: Boolean,
    val type: Int,
    var timestampEdit: Timestamp,
    val imageBitmap: ByteArray?,
    val userIdOwner: Long?,
    val clubId: Long?,
    val isDeleted: Boolean,
    val urlId: String?,
    val groupCode: Int?,
    val dbId: Int?,
    val mealProducts: String?,
    val portions: List<FoodPortion> = emptyList(),
    val barcodes: List<FoodBarcode> = emptyList()
) : SyncableObject() {

    /** The amount of one nutrient in the food. */
    data class NutritionValue(val nutrient: Nutrient, val value: Float)

    /** A nutrient, known by its number in the server's nutrient list. */
    data class Nutrient(private val nutrientNumber: Int) {
        /**
         * Written out because the property is private. Two Nutrients are equal exactly when their
         * numbers are, so one can serve as a map or set key.
         */
        fun getNutrientNumber(): Int = nutrientNumber
    }
}
