/*
 * Writes caller-supplied column values into the single body metric row whose local id matches the
 * given metric, wrapping that metric in a one-item list for the transaction base.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

/**
 * contentValues is applied as given, so the caller decides which columns change.
 */
class UpdateBodyMetricByLocalId(metric: BodyMetric, val contentValues: ContentValues) : AsyncDatabaseListTransaction<BodyMetric>(listOf(metric)) {
    override fun computeItem(bodymetric: BodyMetric): Int {
        var id = bodymetric.localId
        // The selection and arguments are both built from the local id; the result is the number
        // of rows the update reports.
        return database.update(
            BodyMetricTable.Companion.tableName, contentValues, AsyncDatabaseOperation.buildEntityIdSelection(
                BodyMetricTable.Companion.idColumn, id
            ), AsyncDatabaseOperation.longArgs(id)
        )
    }
}
