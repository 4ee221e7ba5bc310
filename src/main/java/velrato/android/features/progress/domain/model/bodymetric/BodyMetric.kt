package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * One logged body value (weight, fat mass, height...) of a user on a day, as the meltato table
 * keeps it. remoteId is the server's metric id, null until synced; clientId is the id a batch
 * request sent for it.
 */
class BodyMetric(
    var userId: Long,
    var type: String,
    var value: Float,
    var logDate: Timestamp,
    var unit: String?,
    var manual: Boolean
) : SyncableObject() {
    /**
     * Null until the metric is read back from the table. Metrics mapped from JSON never have it.
     */
    var localId: Long? = null
    var remoteId: Long? = null
    /**
     * Mirrors the deleted column or the JSON flag. MarkBodyMetricDeleted writes the column, not
     * this field.
     */
    var deleted: Boolean = false
    var clientId: String? = null
}
