package velrato.android.common.domain.model.foodplan

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * The user's daily macronutrient targets, in grams. remoteId is the server's plan id; dirty marks
 * a plan not sent yet.
 */
data class FoodPlan(
    val localId: Long?,
    val remoteId: Long?,
    val protein: Float,
    val carbs: Float,
    val fat: Float,
    val dirty: Boolean
) : SyncableObject()
