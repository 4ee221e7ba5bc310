/*
 * Holds a batch delete reply with a status code, status message, result count, timestamp and a
 * BodyMetricDeleteBatchJsonModel result, each one required and non-null.
 */
package velrato.android.features.progress.domain.api.bodymetric.response

import com.squareup.moshi.JsonClass
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.delete.BodyMetricDeleteBatchJsonModel

@JsonClass(generateAdapter = true)
data class BodyMetricDeleteBatchResponse(
    var statuscode: Int,
    var statusmessage: String,
    var result_count: Long,
    var timestamp: Long,
    var result: BodyMetricDeleteBatchJsonModel
)
