/*
 * Synchronizes one coach client's member notes with the server: locally unsynced notes are pushed
 * first, then the client's notes are downloaded. A note with no remote id is created with a POST,
 * and one that has a remote id is updated with a PUT. Each server response is written back through
 * the data mapper, which stores new remote ids, clears dirty flags or deletes notes.
 */
package velrato.android.virtuagym.domain.sync.task.coach.note

import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.sync.CoachClientSyncTask
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.extensions.isNotFound
import velrato.android.common.extensions.isStatus420
import velrato.android.common.extensions.mapNotNullParallel
import velrato.android.logging.Logger
import javax.inject.Inject

class CoachClientMemberNoteSyncTask @Inject constructor() : CoachClientSyncTask {

    @Inject
    lateinit var memberNoteRepository: MemberNoteRepository

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var memberNoteApiRequester: MemberNoteApiRequester

    @Inject
    lateinit var memberNoteDataMapper: MemberNoteDataMapper

    /**
     * Any exception for one note is logged and swallowed, so the remaining parallel uploads still
     * run.
     */
    private suspend fun createOrUpdateNote(note: MemberNote) {
        try {
            if (note.remoteId == null) {
                sendNotePostRequest(note)
            } else {
                sendNotePutRequest(note)
            }
        } catch (error: Throwable) {
            Logger.logException(error)
        }
    }

    suspend fun downloadMemberNotesForCoachClient(coachClient: CoachClient) {
        val response = memberNoteApiRequester.downloadNotes(coachClient)
        // Only non-dirty notes for this client are replaced, so local edits that were not yet
        // uploaded are kept.
        memberNoteDataMapper.replaceAllNonDirtyForClient(coachClient, response)
        OnSuccessLogTime<Any>("coach client notes downloaded").onSuccess()
    }

    suspend fun sendNotePostRequest(note: MemberNote) {
        val response = memberNoteApiRequester.postNote(note)
        if (response.isSuccessful) {
            val noteId = response.body()?.result?.note_id
            // A successful response whose body has no note_id deletes the local note instead of
            // keeping it without a remote id.
            if (noteId == null) {
                memberNoteDataMapper.deleteByLocalId(note)
            } else {
                memberNoteDataMapper.updateRemoteId(note, noteId)
            }
        } else if (response.isNotFound() || response.isStatus420()) {
            memberNoteDataMapper.deleteByLocalId(note)
        }
    }

    suspend fun sendNotePutRequest(note: MemberNote) {
        val response = memberNoteApiRequester.putNote(note)
        if (response.isSuccessful) {
            // If localId is null this throws, and createOrUpdateNote catches and logs it.
            memberNoteDataMapper.markAsCleanByLocalId(note.localId!!)
        } else if (response.isNotFound() || response.isStatus420()) {
            memberNoteDataMapper.deleteByLocalId(note)
        }
    }

    suspend fun sendUnsynced() {
        val unsyncedNotes = memberNoteRepository.findUnSynced()
            .mapNotNullParallel { note ->
                // Fill in the member from the linked coach client when the note has none yet
                if (note.memberId == null && note.localMemberId != null) {
                    // localMemberId is looked up as a coach client id, and that client's memberId
                    // is copied onto the note.
                    val coachClient = coachClientRepository.findById(note.localMemberId!!)
                    if (coachClient != null) {
                        note.memberId = coachClient.memberId
                    }
                }
                note
            }
            .filter { note -> note.memberId != null }

        unsyncedNotes.forEachParallel { note -> createOrUpdateNote(note) }

        OnSuccessLogTime<Any>("unsynced member notes synced").onSuccess()
    }

    override suspend fun sync(coachClient: CoachClient) {
        Logger.log("Run coach client member note sync task")
        // Uploading runs before downloading, so the replace step sees notes that were already
        // marked clean.
        sendUnsynced()
        downloadMemberNotesForCoachClient(coachClient)
        OnSuccessLogTime<Any>("coach client member note sync task finished").onSuccess()
    }
}
