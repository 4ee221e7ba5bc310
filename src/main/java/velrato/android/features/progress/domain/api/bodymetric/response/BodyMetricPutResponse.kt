package velrato.android.features.progress.domain.api.bodymetric.response

import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put.BodyMetricPutResultJsonModel

/**
 * The answer to storing one body metric: the id the server stored it under.
 */
data class BodyMetricPutResponse(
    val statuscode: Int,
    val statusmessage: String,
    val result_count: Long,
    val timestamp: Long,
    val result: BodyMetricPutResultJsonModel
)
