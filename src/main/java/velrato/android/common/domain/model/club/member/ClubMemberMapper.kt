/*
 * Maps club members between database rows and ContentValues. Reading lives in a static companion
 * function, so a ClubMember can be built from a cursor without a mapper instance; fromCursor just
 * delegates to it. toContentValues writes the same seven fields and stores isCoach as 1 or 0.
 */
package velrato.android.common.domain.model.club.member

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import javax.inject.Inject

class ClubMemberMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<ClubMember>, Mapper.CursorMapper<ClubMember> {

    override fun fromCursor(cursor: Cursor): ClubMember {
        return clubMemberFromCursor(cursor)
    }

    override fun toContentValues(entity: ClubMember) = ContentValues().apply {
        put(ClubMemberTable.ID, entity.id)
        put(ClubMemberTable.CLUB_ID, entity.clubId)
        put(ClubMemberTable.USER_ID, entity.userId)
        put(ClubMemberTable.COACH_ID, entity.coachId)
        put(ClubMemberTable.FIRST_NAME, entity.firstName)
        put(ClubMemberTable.LAST_NAME, entity.lastName)
        put(ClubMemberTable.IS_COACH, if (entity.isCoach) 1 else 0)
    }

    companion object {

        @JvmStatic
        fun clubMemberFromCursor(cursor: Cursor): ClubMember {
            val id = CursorHelper.getLong(cursor, ClubMemberTable.ID)
            val clubId = CursorHelper.getLong(cursor, ClubMemberTable.CLUB_ID)
            val userId = CursorHelper.getLong(cursor, ClubMemberTable.USER_ID)
            val coachId = CursorHelper.getLong(cursor, ClubMemberTable.COACH_ID)
            // First and last names are read without !!, so a null column passes straight into
            // ClubMember.
            val firstName = CursorHelper.getString(cursor, ClubMemberTable.FIRST_NAME)
            val lastName = CursorHelper.getString(cursor, ClubMemberTable.LAST_NAME)
            val isCoach = CursorHelper.getBoolean(cursor, ClubMemberTable.IS_COACH)

            return ClubMember(id, clubId, userId, coachId, firstName, lastName, isCoach)
        }
    }
}
