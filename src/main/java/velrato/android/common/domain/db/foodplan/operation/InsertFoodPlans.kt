/*
 * Stores each food plan as a row of the food plan table, mapping it with the injected mapper; the
 * base list transaction hands items to computeItem.
 */
package velrato.android.common.domain.db.foodplan.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper

import javax.inject.Inject

class InsertFoodPlans : AsyncDatabaseListTransaction<FoodPlan> {

    @Inject
    lateinit var mapper: FoodPlanMapper

    constructor() : super()

    constructor(foodplanList: List<FoodPlan>) : super(foodplanList)

    override fun computeItem(item: FoodPlan): Int {
        val table = FoodPlanTable.tableName
        val contentValues = mapper.toContentValues(item)
        // Replace inserts the row or overwrites a conflicting one; a result above 0 counts the
        // item as written, anything else counts as 0.
        return if (database.replace(table, null, contentValues) > 0) 1 else 0
    }
}
