package velrato.android.common.domain.unitsystem

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The system the user measures weights in, as the profile sets it.
 */
class WeightUnitSystem @Inject constructor() {

    /**
     * Read on each access and not kept, so it follows UserDetails when the unit changes.
     */
    val weightUnit: WeightUnit
        get() = UserDetails.weightUnit
}
