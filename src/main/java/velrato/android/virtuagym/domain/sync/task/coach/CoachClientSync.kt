package velrato.android.virtuagym.domain.sync.task.coach

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.client.CoachClientSyncInteractor
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import javax.inject.Inject

/**
 * Brings the coach's client list in the current club in step with the server: the clients made on
 * this phone are added there first, then the clients changed on the server since the last sync
 * (all of them when forced) are stored, and the ones it deleted removed.
 */
class CoachClientSync @Inject constructor() {

    @Inject
    lateinit var coachClientSyncInteractor: CoachClientSyncInteractor

    @Inject
    lateinit var coachClientRequester: CoachClientRequester

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var addCoachClientRemoteInteractor: AddCoachClientRemoteInteractor

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var clientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun execute(forceSync: Boolean) {
        // Read once, so the whole sync, including the saved timestamp, uses one club even if the
        // user switches meanwhile.
        val clubId = UserDetails.getClubId()
        // Clients made on this phone go to the server before the download, so the list stored
        // below is taken after they exist there.
        coachClientRepository.findUnsent().forEach { addCoachClientRemoteInteractor.addClient(it) }

        // Taken before the request, so clients changed on the server during the download are
        // fetched again next time rather than missed.
        val startedAt = Timestamp.now()
        val syncFrom = coachClientSyncInteractor.getLastSyncTimestamp(clubId, forceSync)
        val clients = coachClientRequester.getClients(clubId, syncFrom)
        // Clients sent with club id 0 are given the current club, which the sync timestamp is kept
        // under too.
        clients.forEach { if (it.clubId == 0L) it.clubId = clubId }
        coachClientDataMapper.replaceAll(clients)
        // The selected client is read again, with what the server sent.
        coachClientRepository.clear()
        // Updated last: if any step above throws, the next sync starts again from the old
        // timestamp.
        coachClientSyncInteractor.updateSyncTimestamp(clubId, startedAt)
        Logger.log("Coach clients synced: ${clients.size}")
    }
}
