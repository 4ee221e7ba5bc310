package velrato.android.virtuagym.domain.api.user.requester

import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The fitness app's user requester: the common one, with the app's resources at hand.
 */
class FitnessUserRequester @Inject constructor() : UserRequesterRepository() {

    /**
     * Set by injection after construction, so it is unset during construction.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
}
