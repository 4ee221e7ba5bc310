package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import androidx.recyclerview.widget.DiffUtil
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem

/** Notes are the same row by their local id, and unchanged while type, text and time are. */
class NoteOverviewItemDiffCallback : DiffUtil.ItemCallback<NoteOverViewNoteItem>() {

    /**
     * The local id keeps an edited note in its row, so the edit shows as a change rather than a
     * new row.
     */
    override fun areItemsTheSame(oldItem: NoteOverViewNoteItem, newItem: NoteOverViewNoteItem) =
        oldItem.note.localId == newItem.note.localId

    override fun areContentsTheSame(oldItem: NoteOverViewNoteItem, newItem: NoteOverViewNoteItem) =
        oldItem.noteType == newItem.noteType && oldItem.text == newItem.text && oldItem.note.timestamp == newItem.note.timestamp
}
