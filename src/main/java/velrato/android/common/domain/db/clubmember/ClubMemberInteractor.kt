/*
 * Keeps stored club memberships in step with the user. replaceClubMembers hands the user's id and
 * memberships to the data mapper. For a member of the current user, onMemberChanged saves the club
 * id, member id and pro flag to preferences. It then queries that club's members for a non-null
 * changed_at and a non-null expires_at. The two queries run as Singles zipped into one, and their
 * subscription is kept in the shared subscriptions field.
 */
package velrato.android.common.domain.db.clubmember

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.user.User
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import javax.inject.Inject
import rx.Single
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class ClubMemberInteractor @Inject constructor() {

    @Inject
    lateinit var clubMemberDataMapper: ClubMemberDataMapper

    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository

    /**
     * Collects the subscription of each onMemberChanged call so they can be unsubscribed together.
     */
    val subscriptions = CompositeSubscription()

    /** The user's memberships as the profile gives them take the place of the stored ones. */
    fun replaceClubMembers(user: User): Int = clubMemberDataMapper.replaceClubMembers(user.userId, user.clubMembers.orEmpty())

    fun onMemberChanged(currentMember: ClubMember?) {
        val primarySuperClubId =
            if (currentMember != null && currentMember.userId == UserDetails.getUserId().toLong()) {
                // apply returns clubId itself, so the preference writes happen first and the club
                // id then becomes primarySuperClubId.
                currentMember.clubId.apply {
                    VelratoAppBase.prefs.putLong(this, "profile.primary_super_club")
                    VelratoAppBase.prefs.putLong(currentMember.id, "member.member_id")
                    VelratoAppBase.prefs.putBoolean("member.pro", currentMember.isPro)
                }
            } else {
                null
            }

        primarySuperClubId?.let { superClubId ->
            // First stored non-null value of each column for the members of the super club.
            val changedAtQuery = SqlQueryBuilder()
            changedAtQuery.select(ClubMemberTable.COL_CHANGED_AT)
            changedAtQuery.from(ClubMemberTable.NAME)
            changedAtQuery.where(ClubMemberTable.CLUB_ID)
            changedAtQuery.equalTo(superClubId)
            changedAtQuery.and(ClubMemberTable.COL_CHANGED_AT)
            changedAtQuery.isNotNull()
            changedAtQuery.limit(1)
            // use closes each cursor, and an empty result gives null rather than an error.
            val changedAtSingle = SelectDatabaseOperation(changedAtQuery.build()).asSingle()
                .map { cursor -> cursor.use { if (it.moveToFirst()) it.getString(0) else null } }

            val expiresAtQuery = SqlQueryBuilder()
            expiresAtQuery.select(ClubMemberTable.COL_EXPIRES_AT)
            expiresAtQuery.from(ClubMemberTable.NAME)
            expiresAtQuery.where(ClubMemberTable.CLUB_ID)
            expiresAtQuery.equalTo(superClubId)
            expiresAtQuery.and(ClubMemberTable.COL_EXPIRES_AT)
            expiresAtQuery.isNotNull()
            expiresAtQuery.limit(1)
            val expiresAtSingle = SelectDatabaseOperation(expiresAtQuery.build()).asSingle()
                .map { cursor -> cursor.use { if (it.moveToFirst()) it.getString(0) else null } }

            // zip emits only after both queries succeed, pairing the two values, either of which
            // may be null.
            val subscription: Subscription =
                Single.zip(changedAtSingle, expiresAtSingle) { changedAt, expiresAt ->
                    Pair(changedAt, expiresAt)
                }
                    .applySchedulers()
                    .subscribeOnSuccess {}
            subscriptions.add(subscription)
        }
    }
}
