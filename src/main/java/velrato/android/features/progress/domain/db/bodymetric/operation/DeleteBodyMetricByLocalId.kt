/*
 * Deletes body metric rows matched by their local row id, with one delete per list item run
 * through the list transaction base.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

class DeleteBodyMetricByLocalId @JvmOverloads constructor(bodyMetricToDelete: List<BodyMetric>? = null) :
    AsyncDatabaseListTransaction<BodyMetric>(bodyMetricToDelete) {
    /**
     * The local id is turned into a string and bound to the single placeholder; the result is the
     * row count that this delete reports for the item.
     */
    override fun computeItem(item: BodyMetric): Int {
        return database.delete(
            BodyMetricTable.Companion.tableName,
            BodyMetricTable.Companion.idColumn + " = ?",
            arrayOf<String?>(item.localId.toString())
        )
    }
}
