package velrato.android.coaching.domain.model.note

/**
 * A coach's note on a client. [localId] is its local row, [remoteId] its id on the server (null
 * until sent). The client is named by [localMemberId] (the local client) and [memberId] (the club
 * member on the server, null until known). The author is the coach who wrote it. [dirty] marks
 * local changes not sent yet; [timestamp] in milliseconds.
 */
class MemberNote(
    var localId: Long? = null,
    var remoteId: Long? = null,
    var localMemberId: Long? = null,
    var memberId: Long? = null,
    var noteType: MemberNoteType = MemberNoteType.GENERAL,
    var text: String = "",
    var timestamp: Long = 0,
    var authorUserId: Int? = null,
    var authorName: String? = null,
    var authorAvatar: String? = null,
    var dirty: Boolean = false,
    var deleted: Boolean = false,
)
