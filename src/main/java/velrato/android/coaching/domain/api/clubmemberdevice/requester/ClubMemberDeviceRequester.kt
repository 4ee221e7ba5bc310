package velrato.android.coaching.domain.api.clubmemberdevice.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.common.data.api.ApiClient
import javax.inject.Inject

/**
 * The club member's devices on the platform API, for the ANT session's Fitzone link; it holds the
 * API clients its callers reach the server through.
 */
class ClubMemberDeviceRequester @Inject constructor() {

    /**
     * This class makes no calls. Callers reach the server through these two clients.
     */
    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var coachApiClient: CoachApiClient
}
