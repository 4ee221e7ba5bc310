/*
 * Writes coach clients' member notes to the member_note table, each change wrapped in an operation
 * object whose execute() does the work. replaceAllNonDirtyForClient swaps in a fresh set of
 * non-dirty notes for one client. The single-note methods switch to the IO dispatcher before
 * running their operation.
 */
package velrato.android.coaching.domain.db.note

import velrato.android.coaching.domain.db.note.operation.DeleteAllNonDirtyNotesForMember
import velrato.android.coaching.domain.db.note.operation.DeleteByLocalId
import velrato.android.coaching.domain.db.note.operation.InsertMemberNotes
import velrato.android.coaching.domain.db.note.operation.SaveMemberNote
import velrato.android.coaching.domain.db.note.operation.MarkAsClean
import velrato.android.coaching.domain.db.note.operation.SetRemoteId
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.DataMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class MemberNoteDataMapper
@Inject constructor() : DataMapper() {
    // Field-injected after construction and handed to the insert and save operations; being
    // lateinit, any use before injection throws.
    @Inject
    lateinit var memberNoteMapper: MemberNoteMapper

    // Keeps only the non-dirty notes, stamps them with the client's ids, then deletes and
    // reinserts; given three notes with one dirty, two are inserted and the dirty one is dropped
    // without being stamped.
    suspend fun replaceAllNonDirtyForClient(client: CoachClient, memberNotes: List<MemberNote>) {
        val memberLocalId = client.localMemberId
        val memberRemoteId = client.memberId

        val nonDirtyMemberNotes = memberNotes
            .filterNot { memberNote -> memberNote.dirty }
            .map { memberNote ->
                memberNote.apply {
                    localMemberId = memberLocalId
                    memberId = memberRemoteId
                }
            }

        // The delete runs before the insert; in the reverse order, the rows just inserted would be
        // open to this delete.
        DeleteAllNonDirtyNotesForMember(memberLocalId, memberRemoteId).execute()
        InsertMemberNotes(nonDirtyMemberNotes, memberNoteMapper).execute()
    }

    /**
     * These run on the IO dispatcher, unlike the methods above, which run on the caller's context.
     */
    suspend fun updateRemoteId(memberNote: MemberNote, remoteId: Long) =
        withContext(Dispatchers.IO) { SetRemoteId(memberNote, remoteId).execute() }

    suspend fun markAsCleanByLocalId(localNoteId: Long) =
        withContext(Dispatchers.IO) { MarkAsClean(localNoteId).execute() }

    suspend fun deleteByLocalId(memberNote: MemberNote) =
        withContext(Dispatchers.IO) { DeleteByLocalId(memberNote).execute() }

    /** Writes the note over its row, or adds it as a new row when it has none. */
    suspend fun save(memberNote: MemberNote) =
        withContext(Dispatchers.IO) { SaveMemberNote(memberNote, memberNoteMapper).execute() }

    /** Deletes every stored row of the coach clients' notes; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("member_note")
}
