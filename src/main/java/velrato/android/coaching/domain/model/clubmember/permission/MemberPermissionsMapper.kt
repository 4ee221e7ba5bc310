/*
 * Maps a MemberPermission to and from a database row, reading and writing the same three columns,
 * club_id, member_id and technical_name, so both methods must keep the same column names.
 */
package velrato.android.coaching.domain.model.clubmember.permission

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.model.memberpermission.MemberPermission
import javax.inject.Inject

class MemberPermissionsMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<MemberPermission>, Mapper.ContentValuesMapper<MemberPermission> {

    override fun fromCursor(cursor: Cursor) = MemberPermission(
        CursorHelper.getLong(cursor, "club_id"),
        CursorHelper.getLong(cursor, "member_id"),
        CursorHelper.getString(cursor, "technical_name")!!
    )

    override fun toContentValues(entity: MemberPermission) = ContentValues().apply {
        put("club_id", entity.clubId)
        put("member_id", entity.memberId)
        put("technical_name", entity.name)
    }
}
