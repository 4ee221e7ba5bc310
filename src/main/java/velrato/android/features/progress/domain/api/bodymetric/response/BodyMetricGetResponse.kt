/*
 * Wraps the server's answer to a body metric list request: status, result count, server timestamp
 * and the metrics. result is null when the server sends none.
 */
package velrato.android.features.progress.domain.api.bodymetric.response

import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

data class BodyMetricGetResponse(
    val statuscode: Int,
    val statusmessage: String,
    val result_count: Long,
    val timestamp: Long,
    override val result: List<BodyMetricJsonModel>?
) : GetResponseWithListResult<BodyMetricJsonModel>()
