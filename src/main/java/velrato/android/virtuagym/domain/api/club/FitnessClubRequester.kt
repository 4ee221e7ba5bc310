package velrato.android.virtuagym.domain.api.club

import velrato.android.common.domain.api.club.repository.ClubRequesterRepository
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The fitness app's club requester: the common one, with the app's resources at hand.
 */
class FitnessClubRequester @Inject constructor() : ClubRequesterRepository() {

    /**
     * Set by injection after construction, so it is unset during construction.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
}
