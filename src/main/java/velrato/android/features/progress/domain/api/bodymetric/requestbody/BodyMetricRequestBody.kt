package velrato.android.features.progress.domain.api.bodymetric.requestbody

import com.squareup.moshi.JsonClass

/**
 * One body metric to store; manual tells a typed-in value from a measured one.
 */
@JsonClass(generateAdapter = true)
data class BodyMetricRequestBody(
    val user_id: Long,
    val timestamp: Long,
    val type: String,
    val unit: String?,
    val value: String,
    val manual: Boolean
)
