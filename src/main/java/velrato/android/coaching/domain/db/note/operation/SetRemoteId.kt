package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Gives the note's row the id the server stored it under; the row is then in step with the
 * server. Gives the number of rows changed.
 */
class SetRemoteId(private val memberNote: MemberNote, private val remoteId: Long) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        val localId = memberNote.localId ?: return 0
        val values = ContentValues().apply {
            // The member id is written too, so a note made before the client had one gets it.
            // dirty 0 keeps it out of the next sync.
            put("note_id", remoteId)
            put("member_id", memberNote.memberId)
            put("dirty", 0)
        }
        return database.update("member_note", values, "_id = ?", arrayOf(localId.toString()))
    }
}
