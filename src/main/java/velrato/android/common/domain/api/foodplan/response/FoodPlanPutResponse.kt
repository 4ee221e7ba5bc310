package velrato.android.common.domain.api.foodplan.response

import com.squareup.moshi.Json

/**
 * The server's answer to a stored food plan: the plan under the id it keeps it by.
 */
data class FoodPlanPutResponse(val result: Result) {
    /**
     * Read from the JSON key id; null when the answer carries none.
     */
    data class Result(@Json(name = "id") val plan_id: Long?)
}
