/*
 * A clean task that deletes every stored food plan.
 */
package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.foodplan.operation.CleanAllFoodPlans
import javax.inject.Inject

/**
 * Deletes the user's food plans.
 */
class FoodPlanCleanTask @Inject constructor() : CleanTask {
    override suspend fun clean() {
        // Each call builds a new operation and runs it at once.
        CleanAllFoodPlans().execute()
    }
}
