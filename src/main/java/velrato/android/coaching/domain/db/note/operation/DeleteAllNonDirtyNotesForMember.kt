package velrato.android.coaching.domain.db.note.operation

import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Deletes a member's notes that have no local changes, matching the member by local or remote id;
 * gives the number of rows deleted.
 */
class DeleteAllNonDirtyNotesForMember(private val localMemberId: Long?, private val memberId: Long?) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        // Only rows with dirty = 0 are deleted, so notes with unsent changes are kept. A match on
        // either id is enough.
        val selection = "dirty = 0 AND (" + AsyncDatabaseOperation.buildEntityIdSelection("local_member_id", localMemberId) +
            " OR " + AsyncDatabaseOperation.buildEntityIdSelection("member_id", memberId) + ")"
        // The arguments follow the selection's order: local id's first, then member id's.
        return database.delete("member_note", selection, AsyncDatabaseOperation.longArgs(localMemberId) + AsyncDatabaseOperation.longArgs(memberId))
    }
}
