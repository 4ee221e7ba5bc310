package velrato.android.features.devices.domain.ant.session

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The connection messages of an ANT hub session, for its Fitzone interactor. The component gives
 * it the user and the resources; no caller in the tree asks it for a message yet.
 */
class AntSessionConnectionMessageFactory @Inject constructor() {

    /**
     * Both are field-injected, so neither is set while the constructor runs.
     */
    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever
}
