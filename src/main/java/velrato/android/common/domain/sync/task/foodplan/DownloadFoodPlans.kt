package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.db.foodplan.FoodPlanDataMapper
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.sync.OnSuccessLogTime
import javax.inject.Inject

/**
 * Downloads the food plans changed on the server since the last download, stores the live ones,
 * removes the deleted ones and remembers when it ran. A coach client's download
 * (CoachClientDownloadFoodPlans) fetches that client's plans and keeps its own time.
 */
open class DownloadFoodPlans @Inject constructor() {

    @Inject lateinit var foodPlanRequester: FoodPlanRequester

    /** The live plans changed on the server; the ones it deleted are removed here. */
    open suspend fun fetchFoodPlans(): List<FoodPlan> {
        val since = FoodPlanSyncInteractor().getLastSyncTimestamp(null)
        // Only deleted == 1 counts as deleted; any other value, including null, is treated as
        // live.
        val (deleted, live) = foodPlanRequester.get(since).partition { it.deleted == 1 }
        // Deleted plans without an id cannot be matched and are skipped. Deletions happen here,
        // before the live plans are stored.
        FoodPlanDataMapper().deleteByRemoteIds(deleted.mapNotNull { it.id })
        return foodPlanRequester.mapper.fromJsonModels(live)
    }

    /** Made when the download starts, run once the plans are stored: keeps the download's time. */
    open fun createOnSuccessUpdate(): OnSuccessLogTime<*> = object : OnSuccessLogTime<Any>("food plans downloaded") {
        // The start is taken before fetching, in seconds, so changes made on the server during the
        // download are fetched again next time.
        private val startedAt = System.currentTimeMillis() / 1000

        override fun onSuccess() {
            FoodPlanSyncInteractor().updateSyncTimestamp(startedAt, null)
            super.onSuccess()
        }
    }

    /**
     * If fetching or storing throws, onSuccess never runs and the stored time stays unchanged, so
     * the next run fetches from the old time again.
     */
    suspend fun execute() {
        val onSuccess = createOnSuccessUpdate()
        FoodPlanDataMapper().replaceFoodPlans(fetchFoodPlans())
        onSuccess.onSuccess()
    }
}
