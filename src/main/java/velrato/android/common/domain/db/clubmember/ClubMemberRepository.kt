/*
 * Looks up club memberships with suspend functions. Each one builds a SQL query, runs it through
 * SelectDatabaseOperation, maps the rows to ClubMember with the injected mapper and returns the
 * first or null. findByClubIdAsync runs on the caller's dispatcher, while findNewestMemberInChain
 * switches to Dispatchers.IO.
 */
package velrato.android.common.domain.db.clubmember

import android.database.Cursor
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClubMemberRepository @Inject constructor() : Repository<ClubMember>() {

    @Inject lateinit var clubMemberMapper: ClubMemberMapper

    @Inject
    lateinit var userDetails: UserDetails


    /**
     * The user's membership of the club [clubId].
     */
    suspend fun findByClubIdAsync(clubId: Long): ClubMember? {
        val builder = SqlQueryBuilder()
        builder.from(ClubMemberTable.NAME)
        builder.where(ClubMemberTable.CLUB_ID)
        builder.equalTo(clubId)
        builder.and(ClubMemberTable.USER_ID)
        // Matching the current user id as well limits the result to this user's row in that club.
        builder.equalTo(UserDetails.getUserId())
        builder.limit(1)
        val cursor: Cursor = SelectDatabaseOperation(builder.build()).execute()
        return cursor.mapCursor(clubMemberMapper).firstOrNull()
    }

    suspend fun findNewestMemberInChain(chainId: Long): ClubMember? {
        val builder = SqlQueryBuilder()
        builder.from(ClubMemberTable.NAME)
        builder.where(ClubMemberTable.COL_CLIENT_USER_ID)
        builder.equalTo(chainId)
        // A row matches if either the client user id or the club id equals chainId.
        builder.or(ClubMemberTable.CLUB_ID)
        builder.equalTo(chainId)
        // Descending id with limit 1 keeps the largest id: matches with ids 3 and 7 return 7.
        builder.orderBy(ClubMemberTable.ID + " DESC")
        builder.limit(1)
        val query = builder.build()
        return withContext(Dispatchers.IO) {
            SelectDatabaseOperation(query).execute().mapCursor(clubMemberMapper)
        }.firstOrNull()
    }
}
