/*
 * Food plans list answer, typed for the shared list-result base; its result may be null.
 */
package velrato.android.common.domain.api.foodplan.response

import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

data class FoodPlansGetResponse(override val result: List<FoodPlanJsonModel>?) : GetResponseWithListResult<FoodPlanJsonModel>()
