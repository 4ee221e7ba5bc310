/*
 * Updates a stored activity from a list of heart rate samples, but only when the activity's
 * definition, found by its remote id, is cardio. Both update methods resolve the definition, stop
 * on an empty sample list and derive a duration from the first and last sample timestamps. They
 * then change the activity in place and write selected columns back through the mapper as
 * ContentValues. One path replaces duration, calories and speed, while the other replaces only
 * calories computed from the heart rates.
 */
package velrato.android.activity_core.trainingsessions.domain

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.heartrate.domain.model.HeartRate
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class HeartRateCardioSessionInteractor @Inject constructor() {

    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var userDetails: UserDetails

    companion object {
        // Time between the first and the last heart rate sample.
        @JvmStatic
        fun calculateDuration(heartRates: List<HeartRate>): Duration {
            // The list must not be empty, since index 0 is read. Samples are assumed to be in time
            // order: timestamps of 100 s and 460 s give 360 seconds.
            val startTime = heartRates[0].timestamp.getSeconds()
            val endTime = heartRates[heartRates.size - 1].timestamp.getSeconds()
            return Duration(endTime - startTime, TimeUnit.SECONDS)
        }
    }

    /**
     * Returns null when no definition has that remote id or the definition is not cardio;
     * otherwise pairs the activity with its definition.
     */
    suspend fun findCardioActivityInfoForActivity(activity: Activity): ActivityInfo? = activityDefinitionRepository.findByRemoteId(activity.definitionRemoteId)?.let { if (it.isCardio()) ActivityInfo(activity, it) else null }

    suspend fun updateCardioActivityBasedOnHeartRateDuration(heartRateList: List<HeartRate>, activity: Activity) {
        // A non-cardio or unknown activity is left unchanged and nothing is written.
        val activityInfo = findCardioActivityInfoForActivity(activity) ?: return

        if (heartRateList.isEmpty()) return

        val trainingSessionDuration = calculateDuration(heartRateList)
        // A single sample, or first and last samples with the same second, gives zero duration, so
        // nothing is updated or written.
        if (trainingSessionDuration.value > 0) {
            // Changes apply to the activity held by activityInfo, and the new duration is set
            // before calories and speed are recomputed on it.
            val updatedActivity = activityInfo.activity!!.apply {
                updateDuration(trainingSessionDuration)
                // The weight is read from the calculator's userDetails, while the calorie-only
                // path uses this class's injected userDetails.
                val userWeight = activityCalorieCalculator.userDetails.userWeight
                updateKcal(activityCalorieCalculator.calculateCalories(activityInfo, userWeight))
                recalculateSpeed()
            }

            // Only these columns go to the row: duration in seconds, the dirty flag stored as 1 or
            // 0, and the modified time in milliseconds.
            val activityValues = ContentValues().apply {
                put(ActivityTable.DURATION, updatedActivity.duration.inSeconds())

                put(ActivityTable.KCAL, updatedActivity.kcal)
                put(ActivityTable.SPEED, updatedActivity.speed.value)

                put(ActivityTable.DIRTY, if (updatedActivity.dirty) 1 else 0)
                put(ActivityTable.MODIFIED, updatedActivity.modified.getMillis())
            }

            activityDataMapper.update(updatedActivity, activityValues)
        }
    }

    suspend fun updateCardioActivityCaloriesBasedOnHeartRateSession(heartRateSessionList: List<HeartRate>, activity: Activity) {
        val activityInfo = findCardioActivityInfoForActivity(activity) ?: return

        if (heartRateSessionList.isEmpty()) return

        val duration = calculateDuration(heartRateSessionList)

        // The duration is passed to the calculator as whole seconds in an Int.
        val calculatedCalories = activityCalorieCalculator.calculateCaloriesFromHeartRates(
            userDetails.userWeight.value,
            duration.inSeconds().toInt(),
            heartRateSessionList
        )

        val updatedActivity = activityInfo.activity!!.apply {
            // A calorie result of zero or less keeps the existing kcal, but the row is still
            // written below.
            if (calculatedCalories > 0) {
                updateKcal(calculatedCalories)
            }
        }

        // Duration and speed columns are not touched on this path.
        val activityValues = ContentValues().apply {
            put(ActivityTable.KCAL, updatedActivity.kcal)
            put(ActivityTable.DIRTY, if (updatedActivity.dirty) 1 else 0)
            put(ActivityTable.MODIFIED, updatedActivity.modified.getMillis())
        }
        activityDataMapper.update(updatedActivity, activityValues)
    }
}
