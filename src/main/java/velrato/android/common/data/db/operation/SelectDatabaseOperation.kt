package velrato.android.common.data.db.operation

import android.database.Cursor
import rx.SingleSubscriber
import velrato.android.common.data.db.SqlQueryBuilder

/**
 * Runs a built query; the caller reads and closes the cursor.
 */
class SelectDatabaseOperation(private val query: SqlQueryBuilder.SqlQuery) : AsyncDatabaseOperation<Cursor>() {

    /**
     * The cursor stays open; the subscriber must close it, e.g. through
     * MapCursorToEntitiesFunction.
     */
    override fun compute(): Cursor = database.rawQuery(query.sql, query.args)

    override fun onResultReady(result: Cursor, subscriber: SingleSubscriber<in Cursor>) {
        subscriber.onSuccess(result)
    }
}
