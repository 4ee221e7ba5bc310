package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.features.heartrate.domain.model.HeartRate
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Kilocalories burnt: the exercise's MET times the user's weight in kg times the hours it lasts
 * (its duration, or the time for sets [SECONDS_PER_REPETITION] seconds a repetition), or, from the
 * heart rate measured during it, Keytel's formula with the user's age and gender.
 */
class ActivityCalorieCalculator @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator

    /**
     * The larger of duration and set time counts. For example, sets of 3×10 reps plus one
     * 45-second set give 135 s, which beats a 120 s duration. At MET 6 and 80 kg that is 6 × 80 ×
     * 135 / 3600 = 18.
     */
    fun calculate(editableData: ActivityEditableData, weight: Weight = UserDetails.weightInKg): Int {
        val weightInKg = if (weight.unit == WeightUnit.LBS) WeightConverter.lbsToKg(weight.value) else weight.value
        val setSeconds = editableData.sets.sumOf { if (it.setType == SetType.SECONDS) it.amount else it.amount * SECONDS_PER_REPETITION }
        // Takes the larger of the two, not their sum, so time is not counted twice.
        val seconds = maxOf(editableData.duration.inSeconds(), setSeconds.toLong())
        return (editableData.definitionInfo.met * weightInKg * seconds / 3600f).roundToInt()
    }

    /** The activity's definition's MET value over the activity's duration. */
    fun calculateCalories(activityInfo: ActivityInfo, userWeight: UserWeight): Int = calculateCalories(
        userWeight.weightInKg, activityInfo.activityDefinition?.met ?: 0f, (activityInfo.activity?.duration?.inSeconds() ?: 0).toInt()
    )

    /**
     * MET 8 at 70 kg for 1800 s gives 8 × 70 × 0.5 = 280.
     */
    fun calculateCalories(weightInKilograms: Float, met: Float, secondsElapsed: Int): Int =
        (met * weightInKilograms * secondsElapsed / 3600f).roundToInt()

    /** 0 without heart rates; never below 0. */
    fun calculateCaloriesFromHeartRates(userWeight: Float, secondsElapsed: Int, heartRates: List<HeartRate>): Int {
        if (heartRates.isEmpty()) return 0
        // Each sample weighs the same, however far apart the samples were taken.
        val averageHeartRate = heartRates.map { it.bpm }.average()
        val age = UserDetails.getAge()
        // The formula gives kilojoules per minute, divided here into kilocalories.
        val perMinute = if (UserDetails.getGender() == Gender.FEMALE) {
            -20.4022 + 0.4472 * averageHeartRate - 0.1263 * userWeight + 0.074 * age
        } else {
            -55.0969 + 0.6309 * averageHeartRate + 0.1988 * userWeight + 0.2017 * age
        } / KILOJOULES_PER_KCAL
        // Seconds to minutes. A man aged 30 at 80 kg averaging 140 bpm burns about 13.19 kcal a
        // minute, so 1800 s gives 396. Very low heart rates give a negative rate, hence the floor
        // at 0.
        return (perMinute * secondsElapsed / 60).roundToInt().coerceAtLeast(0)
    }

    companion object {
        /**
         * Also the per-repetition time the class description refers to.
         */
        const val SECONDS_PER_REPETITION = 3
        private const val KILOJOULES_PER_KCAL = 4.184
    }
}
