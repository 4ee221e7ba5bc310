package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Kilocalories burnt: the exercise's MET times the user's weight in kg times the hours it lasts
 * (its duration, or the time for sets [SECONDS_PER_REPETITION] seconds a repetition).
 */
class ActivityCalorieCalculator @Inject constructor() {

    fun calculate(editableData: ActivityEditableData, weight: Weight = UserDetails.weightInKg): Int {
        val weightInKg = if (weight.unit == WeightUnit.LBS) WeightConverter.lbsToKg(weight.value) else weight.value
        val setSeconds = editableData.sets.sumOf { if (it.setType == SetType.SECONDS) it.amount else it.amount * SECONDS_PER_REPETITION }
        val seconds = maxOf(editableData.duration.inSeconds(), setSeconds.toLong())
        return (editableData.definitionInfo.met * weightInKg * seconds / 3600f).roundToInt()
    }

    companion object {
        const val SECONDS_PER_REPETITION = 3
    }
}
