/*
 * Removes body metrics per list item, choosing by remote id. Items with a remote id keep their row
 * and are only flagged deleted, with a fresh modified time. Rows flagged this way survive
 * InsertBodyMetric's purge, which only removes flagged rows lacking a remote id. Items without a
 * remote id are deleted outright by local id.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

class MarkBodyMetricDeleted @JvmOverloads constructor(bodyMetricToBeDeleted: List<BodyMetric>? = null) :
    AsyncDatabaseListTransaction<BodyMetric>(bodyMetricToBeDeleted) {
    override fun computeItem(item: BodyMetric): Int {
        val bodyMetric = item

        if(bodyMetric.remoteId != null) {
            // Known remotely: only flag it as deleted
            val contentValues = ContentValues()
            contentValues.put(BodyMetricTable.Companion.deletedColumn, 1)
            // Modified takes the current wall clock time in milliseconds.
            contentValues.put(BodyMetricTable.Companion.modifiedColumn, System.currentTimeMillis())

            val id = bodyMetric.remoteId

            // The result is the number of rows updated, which is 0 when no row carries that remote
            // id.
            return database.update(
                BodyMetricTable.Companion.tableName, contentValues, AsyncDatabaseOperation.buildEntityIdSelection(
                    BodyMetricTable.Companion.metricIdColumn, id
                ), AsyncDatabaseOperation.longArgs(id)
            )
        }
        else {
            // Only known locally: remove the row
            var id = bodyMetric.localId

            // This branch requires a local id: an item with neither id throws NullPointerException
            // at the !! instead of deleting anything.
            return database.delete(
                BodyMetricTable.Companion.tableName, AsyncDatabaseOperation.buildEntityIdSelection(
                    BodyMetricTable.Companion.idColumn, id!!
                ), AsyncDatabaseOperation.longArgs(id)
            )
        }
    }
}
