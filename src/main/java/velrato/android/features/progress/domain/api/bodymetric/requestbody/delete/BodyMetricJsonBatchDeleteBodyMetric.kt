/*
 * Holds one delete entry, a numeric metric id paired with a client id string, serialized as a JSON
 * object.
 */
package velrato.android.features.progress.domain.api.bodymetric.requestbody.delete

import com.squareup.moshi.JsonClass

import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class BodyMetricJsonBatchDeleteBodyMetric(
        var metric_id: Long,
        var client_id: String

) : JsonModel
