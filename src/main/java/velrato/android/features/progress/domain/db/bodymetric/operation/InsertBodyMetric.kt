/*
 * Stores body metrics so that each user keeps at most one live entry of a given type per day. For
 * each item it first deletes that user's non-deleted rows of the same type within the item's day.
 * It then deletes flagged rows that never got a remote id, and finally inserts the new row. The
 * order matters: if the insert ran first, the same-day delete would remove the new row too.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.extensions.putPositiveLong
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.injection.component.DaggerProgressDatabaseComponent
import javax.inject.Inject

class InsertBodyMetric(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(
    bodyMetrics
) {
    @Inject
    lateinit var mapper: BodyMetricMapper

    /**
     * Builds the Dagger component from the application component and injects mapper; this happens
     * on construction, before any item is computed.
     */
    init {
        val progressDatabaseComponent =
            DaggerProgressDatabaseComponent.Builder().applicationComponent(CommonInjector.applicationComponent).build()
        progressDatabaseComponent.inject(this)
    }

    override fun computeItem(item: BodyMetric): Int {
        val bodyMetric = item
        val logDate = bodyMetric.logDate

        // Items with a zero or negative log date are skipped with a count of 0 before anything is
        // deleted.
        if (logDate.getMillis() <= 0) { // A log date that is not positive is invalid
            return 0
        }

        // Removes the other entries of the same type and user on that day
        val deleteBodyMetricSelection =
            BodyMetricTable.Companion.typeColumn + " == ? AND " +
                BodyMetricTable.Companion.userIdColumn + " = ? AND " +
                BodyMetricTable.Companion.deletedColumn + " == 0" + " AND " +
                BodyMetricTable.Companion.timestampColumn + " >= ?" + " AND " +
                BodyMetricTable.Companion.timestampColumn + " <= ?"
        // The range runs from the log date set to 0:0:0 up to its end of day. For example, an
        // entry logged in mid-afternoon clears same-type rows from that day's first to last
        // millisecond.
        val startOfDay = java.lang.String.valueOf(logDate.withTime(0, 0, 0).getMillis())
        val endOfDay = java.lang.String.valueOf(logDate.endOfDay().getMillis())
        database.delete(
            BodyMetricTable.Companion.tableName,
            deleteBodyMetricSelection,
            arrayOf(bodyMetric.type, bodyMetric.userId.toString(), startOfDay, endOfDay)
        )

        // Purges rows flagged deleted that have no remote id. Soft deletes made by
        // MarkBodyMetricDeleted carry a remote id, so they survive this purge. It runs again for
        // every item.
        database.delete(
            BodyMetricTable.Companion.tableName,
            BodyMetricTable.Companion.deletedColumn + " == 1 AND " + BodyMetricTable.Companion.metricIdColumn + " IS NULL",
            null
        )

        // The values start empty and are filled column by column below.
        val values = mapper.run { ContentValues() }

        values.putPositiveLong(BodyMetricTable.Companion.metricIdColumn, bodyMetric.remoteId)
        values.put(BodyMetricTable.Companion.userIdColumn, bodyMetric.userId)
        values.put(BodyMetricTable.Companion.typeColumn, bodyMetric.type)
        values.put(BodyMetricTable.Companion.valueColumn, bodyMetric.value)
        values.put(BodyMetricTable.Companion.unitColumn, bodyMetric.unit)
        values.put(BodyMetricTable.Companion.deletedColumn, bodyMetric.deleted)
        values.put(BodyMetricTable.Companion.timestampColumn, logDate.getMillis())
        // The modified column takes the current time, while the timestamp column keeps the item's
        // own log date.
        values.put(BodyMetricTable.Companion.modifiedColumn, Timestamp.Factory.now().getMillis())
        values.put(BodyMetricTable.Companion.manualColumn, bodyMetric.manual)

        val result = database.insert(BodyMetricTable.Companion.tableName, null, values)
        // An insert that returns -1 counts as 0, so each item contributes 1 only when its row was
        // written.
        if (result != -1L) {
            return 1
        }

        return 0
    }
}
