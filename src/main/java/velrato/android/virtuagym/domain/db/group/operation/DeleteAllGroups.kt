package velrato.android.virtuagym.domain.db.group.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Deletes every stored group; gives the number of rows deleted.
 */
class DeleteAllGroups : AsyncDatabaseTransaction() {
    /**
     * A null where clause deletes every row of fitgroup.
     */
    override fun runTransaction(): Int = database.delete("fitgroup", null, null)
}
