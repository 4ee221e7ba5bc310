/*
 * Inserts a list of club members as one list transaction, mapping each member to content values
 * for the club member table.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import javax.inject.Inject

class InsertClubMembers(
    clubMembers: List<ClubMember>
) : AsyncDatabaseListTransaction<ClubMember>(clubMembers) {

    @Inject
    lateinit var mapper: ClubMemberMapper

    /**
     * Returns the insert result, a Long row id, narrowed to Int.
     */
    override fun computeItem(member: ClubMember): Int {
        return database.insert(ClubMemberTable.NAME, null, mapper.toContentValues(member)).toInt()
    }
}
