package velrato.android.common.domain.unitsystem

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The system the user measures lengths and distances in, as the profile sets it.
 */
class LengthUnitSystem @Inject constructor() {

    /**
     * Read on each access and not kept, so it follows the unit UserDetails gives at that moment.
     */
    val distanceUnit: DistanceUnit
        get() = UserDetails.distanceUnit
}
