/*
 * Carries the server's answer to the definition request: status, count, timestamp and the
 * definitions, which are null when absent.
 */
package velrato.android.features.progress.domain.api.bodymetricdefinition.response

import com.squareup.moshi.JsonClass
import velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/**
 * Moshi generates the adapter that reads this class, with property names matching the JSON's
 * snake_case keys.
 */
@JsonClass(generateAdapter = true)
data class BodyMetricDefinitionGetResponse(
    val statuscode: Int,
    val statusmessage: String,
    val result_count: Long,
    val timestamp: Long,
    override val result: List<BodyMetricDefinitionJsonModel>?
) : GetResponseWithListResult<BodyMetricDefinitionJsonModel>()
