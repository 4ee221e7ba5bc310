package velrato.android.features.progress.domain.api.bodymetric.response

import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricJsonModel

/**
 * The answer to storing one body metric: the metric as stored.
 */
data class BodyMetricPutResponse(
    val statuscode: Int,
    val statusmessage: String,
    val result_count: Long,
    val timestamp: Long,
    val result: BodyMetricJsonModel?
)
