/*
 * Runs each local-database change for body metrics on Dispatchers.IO by building one operation
 * object and calling execute, so callers can use it from any coroutine without blocking the main
 * thread. Single-item methods wrap the item in a one-element list for the list-based operations.
 * The update methods build ContentValues holding only the columns they change: the metric id
 * column holds the server id, and the dirty column is cleared to 0 once a row is in sync. Rows are
 * matched either by local id or by remote id.
 */
package velrato.android.features.progress.domain.db.bodymetric

import android.content.ContentValues

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.db.bodymetric.operation.DeleteAllBodyMetric
import velrato.android.features.progress.domain.db.bodymetric.operation.DeleteBodyMetricByLocalId
import velrato.android.features.progress.domain.db.bodymetric.operation.DeleteBodyMetricByRemoteId
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetric
import velrato.android.features.progress.domain.db.bodymetric.operation.MarkBodyMetricDeleted
import velrato.android.features.progress.domain.db.bodymetric.operation.UpdateBodyMetricByLocalId
import velrato.android.features.progress.domain.db.bodymetric.operation.UpdateBodyMetricByRemoteId
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Methods for manipulating [BodyMetric]s in the local database.
 */
class BodyMetricDataMapper
@Inject constructor() : DataMapper() {

    // Each method's result is whatever the operation's execute returns, produced on the IO
    // dispatcher and handed back to the calling coroutine.
    suspend fun insert(
        item: BodyMetric
    ) = withContext(Dispatchers.IO) {
        InsertBodyMetric(listOf(item)).execute()
    }

    suspend fun insert(
        items: List<BodyMetric>
    ) = withContext(Dispatchers.IO) {
        InsertBodyMetric(items).execute()
    }

    suspend fun deleteByLocalId(
        item: BodyMetric
    ) = withContext(Dispatchers.IO) {
        DeleteBodyMetricByLocalId(listOf(item)).execute()
    }

    suspend fun deleteByRemoteId(
        items: List<BodyMetric>
    ) = withContext(Dispatchers.IO) {
        DeleteBodyMetricByRemoteId(items).execute()
    }

    suspend fun deleteAll() = withContext(Dispatchers.IO) {
        DeleteAllBodyMetric().execute()
    }

    suspend fun markDeleted(
        items: List<BodyMetric>
    ) = withContext(Dispatchers.IO) {
        MarkBodyMetricDeleted(items).execute()
    }

    suspend fun setRemoteId(
        item: BodyMetric,
        remoteId: Long
    ): Int = withContext(Dispatchers.IO) {
        // Stores the server's id on the row of the item's local id; returns the rows changed.
        val values = ContentValues()
        values.put(BodyMetricTable.metricIdColumn, remoteId)
        UpdateBodyMetricByLocalId(item, values).execute()
    }

    suspend fun markClean(
        item: BodyMetric
    ): Int = withContext(Dispatchers.IO) {
        val values = ContentValues()
        // Clears only the dirty flag on the row matching the item's local id and returns the
        // number of rows changed.
        values.put(BodyMetricTable.dirtyColumn, 0)
        UpdateBodyMetricByLocalId(item, values).execute()
    }

    @Suppress("NestedBlockDepth")
    suspend fun updateByRemoteId(
        item: BodyMetric,
        remoteId: Long?
    ): Unit = withContext(Dispatchers.IO) {
        // Nothing is written when remoteId is null or not positive; otherwise the row matching by
        // remote id gets the id stored and its dirty flag cleared in one update.
        remoteId?.let { id ->
            if (id > 0) {
                val values = ContentValues()
                values.put(BodyMetricTable.metricIdColumn, id)
                values.put(BodyMetricTable.dirtyColumn, 0)
                UpdateBodyMetricByRemoteId(item, values).execute()
            }
        }
    }
}
