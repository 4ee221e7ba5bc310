/*
 * Wraps a MemberNote for the notes list. It reads each shown field from the wrapped note whenever
 * that field is accessed, so the row always reflects the note's current values.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model

import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.unit.Timestamp

/** A row of the client's note list: the note with its author. */
class NoteOverViewNoteItem(val note: MemberNote) {
    val avatar: String? get() = note.authorAvatar
    val authorName: String? get() = note.authorName
    val authorUserId: Int? get() = note.authorUserId
    val noteType: MemberNoteType? get() = note.noteType
    val text: String get() = note.text
    /**
     * Built anew from the stored milliseconds on every read.
     */
    val timestamp: Timestamp get() = Timestamp.fromMillis(note.timestamp)
}
