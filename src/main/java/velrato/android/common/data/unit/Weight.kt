package velrato.android.common.data.unit

import java.io.Serializable
import java.text.DecimalFormat

/**
 * A body or load weight in kilograms or pounds; two weights are equal when value and unit match.
 */
open class Weight(val value: Float, val unit: WeightUnit) : Serializable {

    /** The value for display: at most one decimal, none when whole (80.0 shows as "80"). */
    fun displayValue(): String = DecimalFormat("0.#").format(value)

    /**
     * Exact float and unit match, no conversion: 1 kg is not equal to 2.2 lbs.
     */
    override fun equals(other: Any?): Boolean =
        other is Weight && other.value == value && other.unit == unit

    override fun hashCode(): Int = 31 * value.hashCode() + unit.hashCode()

    /**
     * Shows the float as it is, e.g. "80.0 kg".
     */
    override fun toString(): String = "$value ${unit.key}"
}
