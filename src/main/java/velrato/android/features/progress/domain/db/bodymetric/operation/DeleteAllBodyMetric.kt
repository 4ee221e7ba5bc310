/*
 * Clears the body metric table in one transaction, passing no selection or arguments, so the
 * delete is not narrowed by user, type or deleted flag.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.bodymetric.BodyMetricTable

class DeleteAllBodyMetric : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        return database.delete(BodyMetricTable.Companion.tableName, null, null)
    }
}
