/*
 * Reads and writes the user's food plans through the food plan client of the injected Retrofit
 * client. get downloads the plans changed since a time in seconds and throws on a failed status,
 * while put sends one plan's macros and returns the raw response. Field injection must happen
 * before either call.
 */
package velrato.android.common.domain.api.foodplan.requester

import retrofit2.Response
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.api.foodplan.client.FoodPlanApiClient
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.api.foodplan.response.FoodPlanPutResponse
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import javax.inject.Inject

/**
 * The user's food plans on the server.
 */
open class FoodPlanRequester @Inject constructor() {

    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var mapper: FoodPlanMapper
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * Resolved on first use from the injected retrofitApiClient, so calling get or put before
     * injection fails; later calls reuse the same client.
     */
    protected val foodPlanApiClient: FoodPlanApiClient by lazy { retrofitApiClient.foodPlanApiClient }

    /** The plans changed since the time given (seconds), deleted ones included. A failed request throws. */
    suspend fun get(syncFromSeconds: Long): List<FoodPlanJsonModel> {
        val response = foodPlanApiClient.getFoodPlans(syncFromSeconds)
        // check throws an IllegalStateException carrying the HTTP code, so a failed download never
        // looks like an empty result.
        check(response.isSuccessful) { "Food plan download failed: ${response.code()}" }
        // A successful reply with no body or no result list yields an empty list.
        return response.body()?.result.orEmpty()
    }

    /**
     * Only the remote id and the three macros are sent; the caller judges success from the
     * returned response.
     */
    suspend fun put(foodPlan: FoodPlan): Response<FoodPlanPutResponse> =
        foodPlanApiClient.putFoodPlan(FoodPlanJsonModel(foodPlan.remoteId, foodPlan.protein, foodPlan.carbs, foodPlan.fat))
}
