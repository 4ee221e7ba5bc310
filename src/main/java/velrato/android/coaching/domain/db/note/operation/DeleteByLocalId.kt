package velrato.android.coaching.domain.db.note.operation

import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Removes the note's row; gives the number of rows removed.
 */
class DeleteByLocalId(private val memberNote: MemberNote) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        // A note that was never stored has no local id and no row, so 0 rows are removed.
        val localId = memberNote.localId ?: return 0
        return database.delete("member_note", "_id = ?", arrayOf(localId.toString()))
    }
}
