package velrato.android.coaching.domain.api.note.response

import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** A client's notes. */
class MemberNoteGetResponse(override val result: List<MemberNoteJsonModel>?) : GetResponseWithListResult<MemberNoteJsonModel>()

/** The note the server stored, with its id. */
class MemberNotePostResponse(val result: MemberNoteJsonModel?)
