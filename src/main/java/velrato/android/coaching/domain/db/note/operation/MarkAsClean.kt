package velrato.android.coaching.domain.db.note.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Clears the dirty flag of the note with the given local id; gives the number of rows changed.
 */
class MarkAsClean(private val localNoteId: Long) : AsyncDatabaseTransaction() {
    /**
     * The selection and arguments are built from the same id, so their placeholders match. dirty 0
     * keeps the note out of the next sync.
     */
    override fun runTransaction(): Int = database.update(
        "member_note",
        ContentValues().apply { put("dirty", 0) },
        AsyncDatabaseOperation.buildEntityIdSelection("_id", localNoteId),
        AsyncDatabaseOperation.longArgs(localNoteId)
    )
}
