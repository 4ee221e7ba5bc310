package velrato.android.common.domain.api.group.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A community group as the server sends it.
 */
data class GroupJsonModel(
    @Json(name = "group_id") val groupId: Int,
    val name: String,
    val descr: String? = null,
    val language: String? = null,
    val joinable: Boolean = false,
    @Json(name = "allowed_to_comment") val allowedToComment: Boolean = false,
    @Json(name = "allowed_to_post") val allowedToPost: Boolean = false,
    @Json(name = "nr_members") val nrMembers: Int = 0,
    val joined: Boolean = false,
    @Json(name = "pending_invitation") val pendingInvitation: Boolean = false,
    @Json(name = "club_id") val clubId: Long = 0,
    val avatar: String? = null,
    @Json(name = "header_image") val headerImage: String? = null,
    @Json(name = "hide_member_list") val hideMemberList: Boolean = false,
    @Json(name = "pinned_message_ids") val pinnedMessageIds: List<String>? = null
) : JsonModel
