package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import javax.inject.Inject

/**
 * Downloads the food plans changed on the server since the last download, stores the live ones,
 * removes the deleted ones and remembers when it ran.
 */
class DownloadFoodPlans @Inject constructor() {

    @Inject lateinit var foodPlanRequester: FoodPlanRequester

    suspend fun execute() {
        val timestamps = FoodPlanSyncInteractor()
        val startedAt = System.currentTimeMillis() / 1000
        val (deleted, live) = foodPlanRequester.get(timestamps.getLastSyncTimestamp(null)).partition { it.deleted == 1 }
        val dataMapper = FoodPlanDataMapper()
        dataMapper.deleteByRemoteIds(deleted.mapNotNull { it.id })
        dataMapper.replaceFoodPlans(FoodPlanMapper().fromJsonModels(live))
        timestamps.updateSyncTimestamp(startedAt, null)
    }
}
