/*
 * Holds one error entry of the batch put response, with client_id and error both nullable and
 * defaulting to null.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class BodyMetricPutBatchErrorJsonModel(
    var client_id: String? = null,
    var error: String? = null,
) : JsonModel {

}
