package velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A kind of body metric the server knows: its id, its key (the type the body metrics are logged
 * under), the metric unit its values are kept in, and flags (0 or 1) for whether it shows and
 * whether only pro users may log it.
 */
class BodyMetricDefinitionJsonModel(
    val id: Long = 0,
    val key: String = "",
    val unit: String = "",
    val visible: Int = 1,
    val pro: Int = 0,
) : JsonModel
