package velrato.android.virtuagym.presentation.screen.coach.client.add.model

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Adds a client the coach made on the phone to the coach's clients on the server, and keeps the
 * member id the server gives it with the local client.
 */
class AddCoachClientRemoteInteractor @Inject constructor() {

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    /** True once the server has the client; a refused or failed call leaves it for the next sync. */
    suspend fun addClient(client: CoachClient): Boolean {
        // Any exception here means "not added": it is logged, and the client stays for the next
        // sync.
        val response = try {
            coachApiClient.coachClientApiClient.addClient(client.clubId, coachClientMapper.toJsonRequestBody(client))
        } catch (e: Exception) {
            Logger.logException(e)
            return false
        }
        // body() is null for an error response, which also makes memberId null.
        val memberId = response.body()?.result?.member_id
        if (!response.isSuccessful || memberId == null) return false
        // The id is written onto the caller's object, then saved. Nothing is saved unless both
        // checks pass.
        client.memberId = memberId
        coachClientDataMapper.save(client)
        return true
    }
}
