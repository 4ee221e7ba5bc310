/*
 * An immutable record of one body metric reading for the batch PUT body. Only client_id can be
 * reassigned after construction.
 */
package velrato.android.features.progress.domain.api.bodymetric.requestbody.put

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class BodyMetricJsonBatchPutRequestBodyMetric(
    val user_id: Long,
    val timestamp: Long,
    val type: String,
    val unit: String?,
    val value: String,
    val manual: Boolean,
    var client_id: String? = null,
) : JsonModel
