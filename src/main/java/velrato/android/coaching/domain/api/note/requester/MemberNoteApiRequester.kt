/*
 * Wraps the note calls of the injected CoachApiClient and converts MemberNote to and from JSON
 * with the injected mapper. The download throws on a failed status, while post and put hand the
 * raw response back for the caller to check.
 */
package velrato.android.coaching.domain.api.note.requester

import retrofit2.Response
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.note.response.MemberNotePostResponse
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.extensions.mapResponseList
import javax.inject.Inject

/**
 * Sends the coaches' notes on a client to the coach API and reads them back.
 */
class MemberNoteApiRequester @Inject constructor() {

    @Inject
    lateinit var memberNoteMapper: MemberNoteMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    /** All of the client's notes on the server. A failed request throws. */
    suspend fun downloadNotes(client: CoachClient): List<MemberNote> {
        // Throws when the client has no server member id yet.
        val response = coachApiClient.memberNoteApiClient.get(client.memberId!!)
        check(response.isSuccessful) { "Member note download failed: ${response.code()}" }
        // Unlike medical info, the downloaded notes are not given the client's local id here.
        return response.mapResponseList(memberNoteMapper)
    }

    suspend fun postNote(note: MemberNote): Response<MemberNotePostResponse> =
        coachApiClient.memberNoteApiClient.post(note.memberId!!, memberNoteMapper.toJsonRequestBody(note))

    /**
     * remoteId!! throws for a note the server has not stored yet. Such a note has to be posted
     * first, and the post answer carries its id.
     */
    suspend fun putNote(note: MemberNote): Response<MemberNotePostResponse> =
        coachApiClient.memberNoteApiClient.put(note.memberId!!, note.remoteId!!, memberNoteMapper.toJsonRequestBody(note))
}
