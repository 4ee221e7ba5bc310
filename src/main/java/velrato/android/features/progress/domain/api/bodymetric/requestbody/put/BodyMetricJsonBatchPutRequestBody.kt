package velrato.android.features.progress.domain.api.bodymetric.requestbody.put

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class; it serialises as an object with a single
 * "meltato" array.
 */
@JsonClass(generateAdapter = true)
data class BodyMetricJsonBatchPutRequestBody(
    val meltato: List<BodyMetricJsonBatchPutRequestBodyMetric>,
)
