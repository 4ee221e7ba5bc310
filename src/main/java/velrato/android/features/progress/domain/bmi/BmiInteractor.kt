/*
 * Computes body mass index from a height and a weight given in either unit, then sorts the result
 * into one of five zones. Each zone carries a colour resource and a fractional weight, and the
 * five weights sum to 1.0. calculateBmi normalises the inputs to metres and kilograms, and BmiInfo
 * picks its zone from the value when it is constructed.
 */
package velrato.android.features.progress.domain.bmi

import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.virtuagym.pro.duplex.R

import javax.inject.Inject

/**
 * Interactor for calculating BMI.
 */
class BmiInteractor
@Inject constructor() {

    data class IdealWeight(
        val min: Int = 0,
        val max: Int = 0
    )

    class BmiInfo(
        val bmi: Float
    ) {
        val zone: BmiZone = BmiZone.fromValue(bmi)

        enum class BmiZone(
            val minInclusive: Float,
            val maxExclusive: Float,
            val colorResId: Int,
            val weight: Float = 0f
        ) {
            UNDERWEIGHT(
                minInclusive = 15f,
                maxExclusive = 18.5f,
                colorResId = R.color.bmi_underweight,
                weight = 0.12f
            ),

            NORMAL(
                minInclusive = 18.5f,
                maxExclusive = 25f,
                colorResId = R.color.bmi_normal,
                weight = 0.28f
            ),

            OVERWEIGHT(
                minInclusive = 25f,
                maxExclusive = 30f,
                colorResId = R.color.bmi_overweight,
                weight = 0.2f
            ),

            OBESE(
                minInclusive = 30f,
                maxExclusive = 35f,
                colorResId = R.color.bmi_obese,
                weight = 0.2f
            ),

            EXTREMELY_OBESE(
                minInclusive = 35f,
                maxExclusive = 40f,
                colorResId = R.color.bmi_extremely_obese,
                weight = 0.2f
            );

            companion object {

                /**
                 * Returns the first zone, in declaration order, whose upper bound exceeds bmi, so
                 * values under 15 still land in UNDERWEIGHT and values of 40 or more, including
                 * infinity and NaN, fall back to EXTREMELY_OBESE; e.g. 22.9 passes UNDERWEIGHT and
                 * matches NORMAL.
                 */
                @JvmStatic
                fun fromValue(bmi: Float): BmiZone = enumValues<BmiZone>().find { bmi < it.maxExclusive } ?: EXTREMELY_OBESE

            }

        }

    }

    @Suppress("MagicNumber")
    fun calculateBmi(height: Height, weight: Weight): BmiInfo {
        val heightMeters: Float = if (height.unit == HeightUnit.CM) {
            height.value / 100f
        } else {
            // Non-centimetre heights are converted and truncated to whole centimetres before
            // becoming metres, so fractional centimetres are dropped.
            val heightCm = LengthConverter.toCentimeters(height.value.toFloat()).toInt()
            heightCm / 100f
        }
        val weightKg: Float = if (weight.unit == WeightUnit.KG) {
            weight.value
        } else {
            WeightConverter.lbsToKg(weight.value)
        }

        // Example: 70 kg at 175 cm gives 70 / (1.75 × 1.75) ≈ 22.9; a height of zero yields an
        // infinite or NaN result rather than an exception.
        val bmi: Float = weightKg / (heightMeters * heightMeters)
        return BmiInfo(bmi)
    }

}
