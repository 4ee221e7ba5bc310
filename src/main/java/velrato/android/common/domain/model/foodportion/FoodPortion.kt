package velrato.android.common.domain.model.foodportion

/**
 * A serving size of a food: amount units weighing weight grams. portionId is the server's id, 0
 * for a portion not sent yet; localId and localFoodId are the rows of the portion and its food.
 */
data class FoodPortion(
    val portionId: Int,
    val name: String,
    val amount: Int,
    val weight: Double,
    val unit: String,
    val isDefault: Boolean,
    val isDirty: Boolean,
    var localId: Long = 0,
    var localFoodId: Long = 0
) {
    /**
     * -1 differs from 0, the id of a portion not sent yet, so the two cases stay apart.
     */
    companion object {
        /** The built-in "gram / ml" portion every food offers; it is never stored. */
        const val DEFAULT_PORTION_ID = -1
    }
}
