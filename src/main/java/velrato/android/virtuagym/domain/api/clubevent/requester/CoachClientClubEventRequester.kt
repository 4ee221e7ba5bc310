package velrato.android.virtuagym.domain.api.clubevent.requester

import velrato.android.coaching.domain.model.client.CoachClient
import javax.inject.Inject

/**
 * Downloads the club events of the coach's selected client.
 */
class CoachClientClubEventRequester @Inject constructor() : ClubEventRequester() {

    /** The client whose events are downloaded; set before each download. */
    lateinit var coachClient: CoachClient
}
