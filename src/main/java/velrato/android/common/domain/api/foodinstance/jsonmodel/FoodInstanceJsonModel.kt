/*
 * Holds one food-instance record as mutable properties whose defaults, 0 or null, remain whenever
 * the JSON adapter finds no value for a key.
 */
package velrato.android.common.domain.api.foodinstance.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class FoodInstanceJsonModel : JsonModel {
    @Json(name = "inst_id")
    var instId: Long = 0

    @Json(name = "food_id")
    var foodId: String? = null

    @Json(name = "date")
    var date: Int = 0

    @Json(name = "timestamp_edit")
    var timestampEdit: Int = 0

    @Json(name = "portion_id")
    var portionId: Int = 0

    @Json(name = "amount")
    var amount: Double = 0.0

    @Json(name = "eaten")
    var eaten: Int = 0

    @Json(name = "eattime")
    var eatTime: Int = 0

    @Json(name = "weight")
    var weight: Double = 0.0

    @Json(name = "deleted")
    var deleted: Int = 0

    @Json(name = "client_id")
    var clientId: String? = null
}
