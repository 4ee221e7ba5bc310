/*
 * Builds a Group either from a fitgroup row or from the server's group JSON, with fields in the
 * same constructor order. A row must have a name, or the !! throws. Pinned message ids are split
 * from a comma-separated column by Mapper's helper, and a null result becomes an empty list. In
 * the JSON they are already a list, and null again gives an empty one.
 */
package velrato.android.common.domain.model.group

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel
import javax.inject.Inject

/**
 * Reads groups from the fitgroup table; the pinned message ids are stored comma-separated.
 */
class GroupMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<Group> {

    /**
     * The id comes from group_id and the description from descr.
     */
    override fun fromCursor(cursor: Cursor) = Group(
        CursorHelper.getInt(cursor, "group_id"),
        CursorHelper.getString(cursor, "name")!!,
        CursorHelper.getString(cursor, "descr"),
        CursorHelper.getString(cursor, "language"),
        CursorHelper.getBoolean(cursor, "joinable"),
        CursorHelper.getBoolean(cursor, "allowed_to_comment"),
        CursorHelper.getBoolean(cursor, "allowed_to_post"),
        CursorHelper.getInt(cursor, "nr_members"),
        CursorHelper.getBoolean(cursor, "joined"),
        CursorHelper.getBoolean(cursor, "pending_invitation"),
        CursorHelper.getLong(cursor, "club_id"),
        CursorHelper.getString(cursor, "avatar"),
        CursorHelper.getString(cursor, "header_image"),
        CursorHelper.getBoolean(cursor, "hide_member_list"),
        commaSeperatedStringToList(CursorHelper.getString(cursor, "pinned_message_ids")).orEmpty()
    )

    /**
     * Copies the JSON values as they are; only pinnedMessageIds is defaulted, to an empty list.
     */
    fun fromJsonModel(jsonModel: GroupJsonModel) = Group(
        jsonModel.groupId,
        jsonModel.name,
        jsonModel.descr,
        jsonModel.language,
        jsonModel.joinable,
        jsonModel.allowedToComment,
        jsonModel.allowedToPost,
        jsonModel.nrMembers,
        jsonModel.joined,
        jsonModel.pendingInvitation,
        jsonModel.clubId,
        jsonModel.avatar,
        jsonModel.headerImage,
        jsonModel.hideMemberList,
        jsonModel.pinnedMessageIds.orEmpty()
    )
}
