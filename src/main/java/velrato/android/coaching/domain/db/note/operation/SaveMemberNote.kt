package velrato.android.coaching.domain.db.note.operation

import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Writes a note over its row (by its local id), or adds it as a new row, which becomes its local
 * id. Gives the number of rows written.
 */
class SaveMemberNote(private val note: MemberNote, private val mapper: MemberNoteMapper) : AsyncDatabaseTransaction() {

    override fun runTransaction(): Int {
        val localId = note.localId
        // A stored note only updates its row; if that row is gone, 0 is returned and nothing is
        // added.
        if (localId != null) {
            return database.update("member_note", mapper.toContentValues(note), "_id = ?", arrayOf(localId.toString()))
        }
        // The new id is stored on the note, so the next save updates this row instead of adding
        // another.
        note.localId = database.insert("member_note", null, mapper.toContentValues(note))
        return 1
    }
}
