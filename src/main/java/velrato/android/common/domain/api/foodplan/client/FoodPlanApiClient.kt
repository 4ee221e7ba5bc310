package velrato.android.common.domain.api.foodplan.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.api.foodplan.response.FoodPlanPutResponse
import velrato.android.common.domain.api.foodplan.response.FoodPlansGetResponse

/**
 * Retrofit endpoints of the platform API for food plan; its callers add the calls they make.
 */
interface FoodPlanApiClient {

    /** The user's food plans changed since the time given (seconds), deleted ones included. */
    @GET("v1/user/current/foodplan")
    suspend fun getFoodPlans(@Query("sync_from") syncFrom: Long): Response<FoodPlansGetResponse>

    /** Stores a plan (a new one when it has no id); the answer holds its id. */
    @PUT("v1/user/current/foodplan")
    suspend fun putFoodPlan(@Body foodPlan: FoodPlanJsonModel): Response<FoodPlanPutResponse>

    /** A coach client's food plans changed since the time given (seconds), deleted ones included. */
    @GET("v1/coach/member/{member_id}/foodplan")
    suspend fun getClientFoodPlans(@Path("member_id") memberId: Long, @Query("sync_from") syncFrom: Long): Response<FoodPlansGetResponse>
}
