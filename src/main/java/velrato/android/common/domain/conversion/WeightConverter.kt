package velrato.android.common.domain.conversion

import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit

object WeightConverter {

    /** Pounds in one kilogram. */
    const val LBS_PER_KG = 2.20462262f

    /**
     * Inverse of kgToLbs; in float a round trip may land slightly off, e.g. 100 lbs is about 45.36
     * kg.
     */
    @JvmStatic
    fun lbsToKg(lbs: Float): Float = lbs / LBS_PER_KG

    @JvmStatic
    fun kgToLbs(kg: Float): Float = kg * LBS_PER_KG

    /** The weight in pounds; a weight already in pounds is returned as it is. */
    @JvmStatic
    fun toLbs(weight: Weight): Weight =
        if (weight.unit == WeightUnit.LBS) weight else Weight(kgToLbs(weight.value), WeightUnit.LBS)

    /** The weight in kilograms; a weight already in kilograms is returned as it is. */
    @JvmStatic
    fun toKg(weight: Weight): Weight =
        if (weight.unit == WeightUnit.KG) weight else Weight(lbsToKg(weight.value), WeightUnit.KG)
}
