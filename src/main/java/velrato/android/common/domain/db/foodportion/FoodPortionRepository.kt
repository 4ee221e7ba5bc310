package velrato.android.common.domain.db.foodportion

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import javax.inject.Inject

/**
 * Reads the stored portions of a food.
 */
class FoodPortionRepository @Inject constructor() {

    @Inject
    lateinit var mapper: FoodPortionMapper

    /**
     * The portions of the food stored in row localFoodId, in the order they were stored; with a
     * portionId only that portion.
     */
    suspend fun findByLocalId(localFoodId: Long, portionId: Int?): List<FoodPortion> {
        val query = SqlQueryBuilder().from("food_portion").where("local_food_id").equalTo(localFoodId)
        // The portion filter is added only when an id is given; null returns every portion of the
        // food.
        portionId?.let { query.and("portion_id").equalTo(it) }
        // Ordering by _id keeps the portions in the order they were stored.
        val cursor = SelectDatabaseOperation(query.orderBy("_id").build()).execute()
        return MapCursorToEntitiesFunction(mapper).call(cursor)
    }
}
