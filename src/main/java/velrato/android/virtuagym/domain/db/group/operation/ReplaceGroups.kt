/*
 * Writes groups into the fitgroup table, one row per group, as the per-item step of the base list
 * transaction. The base transaction supplies the database and calls computeItem for each group in
 * the list given to the constructor.
 */
package velrato.android.virtuagym.domain.db.group.operation

import android.content.ContentValues

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper


@StabilityInferred(parameters = 0)
class ReplaceGroups @JvmOverloads constructor(
    list: List<Group>? = null,
) : AsyncDatabaseListTransaction<Group>(list) {

    /**
     * Built directly rather than injected, and used here only to flatten the pinned message ids
     * into one comma-separated value.
     */
    var mapper = GroupMapper()

    override fun computeItem(item: Group): Int {
        val values = ContentValues().apply {
            put("group_id", item.id)
            put("name", item.name)
            put("descr", item.description)
            put("language", item.language)
            // Boolean flags are stored as 1 or 0 integers.
            put("joinable", if (item.joinable) 1 else 0)
            put(
                "allowed_to_comment",
                if (item.allowedToComment) 1 else 0,
            )
            put("allowed_to_post", if (item.allowedToPost) 1 else 0)
            put("nr_members", item.nrMembers)
            put("joined", if (item.joined) 1 else 0)
            put(
                "pending_invitation",
                if (item.pendingInvitation) 1 else 0,
            )
            put("club_id", item.clubId)
            put("avatar", item.avatar)
            put("header_image", item.headerImage)
            put(
                "hide_member_list",
                if (item.hideMemberList) 1 else 0,
            )
            put(
                "pinned_message_ids",
                mapper.toCommaSeparatedString(item.pinnedMessageIds),
            )
        }

        // Counts one when replace returns a positive value, otherwise zero.
        return if (database.replace("fitgroup", null, values) > 0) 1 else 0
    }
}
