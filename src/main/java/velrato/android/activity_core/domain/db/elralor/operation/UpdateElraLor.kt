package velrato.android.activity_core.domain.db.elralor.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Writes the values to the plan definitions that the selection matches; gives the number of rows
 * changed.
 */
class UpdateElraLor(
    private val values: ContentValues,
    private val selection: String,
    private val selectionArgs: Array<String>
) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int = database.update(ElraLorTable.TABLE, values, selection, selectionArgs)
}
