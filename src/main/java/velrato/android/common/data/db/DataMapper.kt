package velrato.android.common.data.db

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Base of the classes that write entities to the local database through the operations.
 */
abstract class DataMapper {

    /** Deletes every row of the given tables in one transaction; gives the number of rows deleted. */
    protected suspend fun deleteAllRows(vararg tables: String): Int = object : AsyncDatabaseTransaction() {
        // No WHERE clause, so every row goes; if one delete throws, none of the tables is cleared.
        override fun runTransaction() = tables.sumOf { database.delete(it, null, null) }
    }.execute()
}
