package velrato.android.common.domain.model.foodbarcode

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A product barcode of a food; localFoodId is the food's row, isDirty marks a barcode not sent yet.
 */
data class FoodBarcode(
    val barcode: String,
    val localFoodId: Long?,
    val isDirty: Boolean
) : SyncableObject()
