package velrato.android.features.progress.domain.api.bodymetric.requestbody.delete

import com.squareup.moshi.JsonClass

/**
 * The request body wraps the delete entries under the single key "meltato".
 */
@JsonClass(generateAdapter = true)
data class BodyMetricJsonBatchDeleteRequestBody(
        val meltato: List<BodyMetricJsonBatchDeleteBodyMetric>
)
