/*
 * Holds the result of a single body metric put, carrying a nullable id.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BodyMetricPutResultJsonModel(
    val id: Long?,
)
