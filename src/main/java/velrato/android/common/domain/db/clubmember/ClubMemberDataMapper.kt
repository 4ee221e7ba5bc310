package velrato.android.common.domain.db.clubmember

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * Stores the user's club memberships.
 */
class ClubMemberDataMapper @Inject constructor() : DataMapper() {

    /**
     * Replaces the stored memberships of the user with the given ones, on the calling thread (the
     * profile is stored inside its own transaction); gives what the insert gives.
     */
    fun replaceClubMembers(userId: Long, members: List<ClubMember>): Int {
        // Only this user's rows are removed; memberships stored for other users stay.
        CommonInjector.applicationComponent.database().delete(
            ClubMemberTable.NAME, AsyncDatabaseOperation.buildEntityIdSelection(ClubMemberTable.USER_ID, userId),
            AsyncDatabaseOperation.longArgs(userId)
        )
        // The mapper is set before compute runs. Running on the calling thread keeps the insert
        // inside the profile's transaction.
        return InsertClubMembers(members).apply { mapper = ClubMemberMapper() }.compute()
    }

    /** Deletes every stored row of the club memberships; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("club_member")
}
