package velrato.android.coaching.domain.db.note.operation

import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Adds each note as a new row, which becomes its local id. Gives the number of rows added.
 */
class InsertMemberNotes(list: List<MemberNote>, private val mapper: MemberNoteMapper) : AsyncDatabaseListTransaction<MemberNote>(list) {
    override fun computeItem(item: MemberNote): Int {
        // Each note's localId becomes its new row id, so later saves update that row.
        item.localId = database.insert("member_note", null, mapper.toContentValues(item))
        return 1
    }
}
