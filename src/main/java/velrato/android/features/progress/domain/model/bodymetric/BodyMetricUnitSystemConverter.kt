package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import javax.inject.Inject

/**
 * Converts body metric values between a definition's unit and the user's unit system; the body
 * metric mapper holds it.
 */
class BodyMetricUnitSystemConverter @Inject constructor() {

    /**
     * Injected after construction. Reading either property before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var userDetails: UserDetails
}
