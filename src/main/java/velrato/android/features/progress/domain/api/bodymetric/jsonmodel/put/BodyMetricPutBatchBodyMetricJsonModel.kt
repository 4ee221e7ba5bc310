/*
 * Holds one metric entry of the batch put response, a Long id paired with client_id, which default
 * to 0 and an empty string.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class BodyMetricPutBatchBodyMetricJsonModel(
    var id: Long = 0,
    var client_id: String = "",
) : JsonModel {

}
