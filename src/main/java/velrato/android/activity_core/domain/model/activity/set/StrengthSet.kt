package velrato.android.activity_core.domain.model.activity.set

import velrato.android.common.data.unit.Weight
import java.io.Serializable

/**
 * One set of a strength exercise: amount repetitions (or seconds, by setType) with weight, then
 * rest seconds of rest.
 */
data class StrengthSet(
    var amount: Int,
    var weight: Weight,
    var setType: SetType,
    var rest: Int
) : Serializable {

    /**
     * Changes this instance, so every list holding it sees the new type.
     */
    fun applySetType(type: SetType) {
        setType = type
    }
}
