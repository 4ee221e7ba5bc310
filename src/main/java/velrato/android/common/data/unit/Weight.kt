package velrato.android.common.data.unit

import java.io.Serializable

/**
 * A body or load weight in kilograms or pounds; two weights are equal when value and unit match.
 */
open class Weight(val value: Float, val unit: WeightUnit) : Serializable {

    override fun equals(other: Any?): Boolean =
        other is Weight && other.value == value && other.unit == unit

    override fun hashCode(): Int = 31 * value.hashCode() + unit.hashCode()

    override fun toString(): String = "$value ${unit.key}"
}
