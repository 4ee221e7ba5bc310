package velrato.android.common.domain.model.user

import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.WeightConverter

/**
 * A weight that belongs to one user, as the calorie calculations take it. UserDetails always builds
 * it in kilograms.
 */
class UserWeight(val mUserId: Long, value: Float, unit: WeightUnit) : Weight(value, unit) {

    /**
     * Only LBS is converted; every other unit is taken to be kilograms already. For example, 10
     * LBS gives WeightConverter.lbsToKg(10).
     */
    val weightInKg: Float
        get() = if (unit == WeightUnit.LBS) WeightConverter.lbsToKg(value) else value
}
