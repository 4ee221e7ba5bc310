package velrato.android.common.domain.model.group

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A community group of a club, as stored in the fitgroup table.
 */
data class Group(
    val id: Int,
    val name: String,
    val description: String?,
    val language: String?,
    val joinable: Boolean,
    val allowedToComment: Boolean,
    val allowedToPost: Boolean,
    val nrMembers: Int,
    val joined: Boolean,
    val pendingInvitation: Boolean,
    val clubId: Long,
    val avatar: String?,
    val headerImage: String?,
    val hideMemberList: Boolean,
    val pinnedMessageIds: List<String>
) : SyncableObject() {

    /** A group the member may not post in. */
    fun isRestricted() = !allowedToPost
}
