package velrato.android.coaching.domain.api.clubmember.coaches.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.clubmember.coaches.client.ClubMemberCoachJsonModel
import javax.inject.Inject

/**
 * Connects a club member with a coach of the club, or ends it, and reads the coaches the member is
 * connected with. A failed request throws.
 */
class ClubMemberCoachesRequester @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    suspend fun connectCoach(clubId: Long, userId: Long, coachMemberId: Long) {
        // The body repeats the path's coach member id and leaves deleted null.
        val response = coachApiClient.clubMemberCoachesApiClient.connect(clubId, userId, coachMemberId, ClubMemberCoachJsonModel(coachMemberId))
        // A non-2xx status throws IllegalStateException. The answer body is never read.
        check(response.isSuccessful) { "Connecting with coach $coachMemberId failed: ${response.code()}" }
    }

    suspend fun disconnectCoach(clubId: Long, userId: Long, coachMemberId: Long) {
        val response = coachApiClient.clubMemberCoachesApiClient.disconnect(clubId, userId, coachMemberId)
        check(response.isSuccessful) { "Leaving coach $coachMemberId failed: ${response.code()}" }
    }

    /** The member ids of the coaches the member is connected with now. */
    suspend fun getCoachMemberIds(clubId: Long, userId: Long): ArrayList<Long> {
        val response = coachApiClient.clubMemberCoachesApiClient.getCoaches(clubId, userId)
        check(response.isSuccessful) { "Reading the member's coaches failed: ${response.code()}" }
        // Connections with deleted == 1 are ended and left out, while null or 0 are kept. The
        // result is a new mutable list in the server's order.
        return response.body()?.result.orEmpty().filter { it.deleted != 1 }.mapTo(ArrayList()) { it.coach_member_id }
    }
}
