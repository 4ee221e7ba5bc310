package velrato.android.features.progress.domain.api.bodymetric.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A body metric as the server keeps it; deleted is 1 once it was deleted.
 */
@JsonClass(generateAdapter = true)
data class BodyMetricJsonModel(
    val id: Long,
    val user_id: Long,
    val type: String,
    val value: Float,
    val unit: String = "",
    val timestamp: Long,
    val deleted: Int,
    val timestamp_edit: Long
) : JsonModel
