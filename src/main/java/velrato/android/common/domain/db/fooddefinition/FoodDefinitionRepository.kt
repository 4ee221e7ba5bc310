/*
 * Builds a food definition's portion list: a fixed gram / ml portion is placed ahead of the
 * portions the injected portion repository finds for the local id.
 */
package velrato.android.common.domain.db.fooddefinition

import velrato.android.common.domain.db.foodportion.FoodPortionRepository
import velrato.android.common.domain.model.foodportion.FoodPortion
import javax.inject.Inject

class FoodDefinitionRepository @Inject constructor() {
    @Inject
    lateinit var foodPortionRepository: FoodPortionRepository

    /**
     * The result is a new mutable list, so a caller can add to it without changing the
     * repository's list.
     */
    suspend fun findPortionsByLocalIdAsync(localId: Long): List<FoodPortion> {
        val portions = foodPortionRepository.findByLocalId(localId, null)
        // The standard gram / ml portion always comes first
        return (listOf(
            FoodPortion(FoodPortion.DEFAULT_PORTION_ID, "gram / ml", 1, 50.0, "gram / ml", false, false)
        ) + portions).toMutableList()
    }

}
