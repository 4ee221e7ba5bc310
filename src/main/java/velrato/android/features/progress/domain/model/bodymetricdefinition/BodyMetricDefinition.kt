package velrato.android.features.progress.domain.model.bodymetricdefinition

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A kind of body metric: [key] is the type its values are logged under, [unit] the metric unit
 * they are kept in; [isProMetric] ones only pro users may log.
 */
data class BodyMetricDefinition(
    val id: Long,
    val key: String,
    val unit: MetricUnit,
    val isVisible: Boolean,
    val isProMetric: Boolean,
) : SyncableObject() {
    /** A metric unit by its symbol, such as "kg", "cm" or "%". */
    data class MetricUnit(val value: String)
}
