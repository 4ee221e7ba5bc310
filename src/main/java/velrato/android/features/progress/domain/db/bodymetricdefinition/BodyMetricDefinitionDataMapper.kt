package velrato.android.features.progress.domain.db.bodymetricdefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import javax.inject.Inject

/**
 * Stores the body metric definitions in the body_metric_definition table.
 */
class BodyMetricDefinitionDataMapper @Inject constructor() : DataMapper() {

    /** Puts [definitions] in place of all stored ones; gives the rows written. */
    suspend fun replaceAll(definitions: List<BodyMetricDefinition>, mapper: BodyMetricDefinitionMapper): Int =
        object : AsyncDatabaseTransaction() {
            override fun runTransaction(): Int {
                // Clearing first drops the definitions the server no longer lists. An empty list
                // leaves the table empty.
                database.delete(TABLE, null, null)
                // Counts only successful inserts, since insertWithOnConflict gives -1 on failure.
                // Two definitions with id 5 count as 2 but leave 1 row, because the second
                // replaces the first.
                return definitions.count {
                    database.insertWithOnConflict(TABLE, null, mapper.toContentValues(it), SQLiteDatabase.CONFLICT_REPLACE) > 0
                }
            }
        }.execute()

    /** Deletes every stored definition; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows(TABLE)

    companion object {
        // The mapper and the repository share this table name. The definition sync interactor also
        // uses it as its timestamp key.
        const val TABLE = "body_metric_definition"
    }
}
