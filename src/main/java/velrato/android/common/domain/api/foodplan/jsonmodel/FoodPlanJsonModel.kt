package velrato.android.common.domain.api.foodplan.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A food plan as the server keeps it: the daily macronutrient targets in grams.
 */
data class FoodPlanJsonModel(
    val id: Long? = null,
    val protein: Float,
    val carbs: Float,
    val fat: Float,
    val deleted: Int = 0
) : JsonModel
