package velrato.android.virtuagym.domain.api.access.requester

import velrato.android.common.data.AppPackage
import velrato.android.common.domain.api.access.AccessRequester
import javax.inject.Inject

/**
 * The fitness app's access requester: the common one, with the fitness app's package.
 */
class FitnessAccessRequester @Inject constructor() : AccessRequester() {

    /**
     * Set by injection after construction, so it is unset in the constructor.
     */
    @Inject
    lateinit var fitnessAppPackage: AppPackage
}
