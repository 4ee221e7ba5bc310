/*
 * Declares three Retrofit calls on the notes about a client, each addressed by the client's member
 * id: read all, create, and update one by its numeric note id.
 */
package velrato.android.coaching.domain.api.note.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.coaching.domain.api.note.response.MemberNoteGetResponse
import velrato.android.coaching.domain.api.note.response.MemberNotePostResponse

/**
 * Retrofit endpoints of the coaches' notes on a client.
 */
interface MemberNoteApiClient {

    /**
     * Unlike the medical info read, this takes no sync time.
     */
    @GET("v1/coach/member/{member_id}/note")
    suspend fun get(@Path("member_id") memberId: Long): Response<MemberNoteGetResponse>

    @POST("v1/coach/member/{member_id}/note")
    suspend fun post(@Path("member_id") memberId: Long, @Body note: MemberNoteJsonModel): Response<MemberNotePostResponse>

    /**
     * noteId is the server's numeric id, the value the JSON model reads from "id".
     */
    @PUT("v1/coach/member/{member_id}/note/{note_id}")
    suspend fun put(@Path("member_id") memberId: Long, @Path("note_id") noteId: Long, @Body note: MemberNoteJsonModel): Response<MemberNotePostResponse>
}
