/*
 * Copies user-edited values from an ActivityEditableData onto Activity objects and stores them,
 * either as new activities (for a plan, a plan instance, a day, or several users at once) or as
 * changes to an existing one. Each save path gets an Activity from activityFactory or
 * activityRepository, passes it through applyEditableData, then writes it with activityDataMapper
 * or InsertActivities. Some paths also link the saved id to a training session. The dependencies
 * are field-injected, so they must be set before any method runs.
 */
package velrato.android.ui.activity.domain.model.activity

import androidx.core.util.Pair
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single

class ActivityEditableDataSaveInteractor @Inject constructor() {

    @Inject
    lateinit var activityFactory: ActivityFactory
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper
    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject
    lateinit var activityRepository: ActivityRepository

    /**
     * Mutates the given activity in place and returns that same reference, or null when no
     * activity is given.
     */
    fun applyEditableData(activity: Activity?, editableData: ActivityEditableData): Activity? {
        if (activity == null) {
            return null
        }
        // A missing energy value counts as 0 kcal, which sends the next check to the calculator.
        val kcal = editableData.energy?.value ?: 0
        // Entered calories are used only when the definition has no custom calories and the value
        // is positive. For example, energy 250 gives 250, while a null energy gives 0 and so the
        // calculated value.
        val calories = if (editableData.definitionInfo.hasCustomCalories() || kcal <= 0) {
            activityCalorieCalculator.calculate(editableData)
        } else {
            kcal
        }
        // The RPE is only kept for activities that have a planned date which is not in the future
        var newRPE: ActivityRpe? = null
        if (editableData.rpe != null) {
            val plannedFor = activity.plannedFor
            if (plannedFor != null && !plannedFor.isInFuture) {
                newRPE = editableData.rpe
                // This is a reference comparison, so any RPE object that is not the same instance
                // as activity.rpe marks the activity done.
                if (newRPE !== activity.rpe) {
                    activity.setDone()
                }
            }
        }

        // Only the direct property assignments are followed by markModified; the update... calls
        // are not.
        activity.updateSetType(editableData.setType)
        activity.sets = editableData.sets
        activity.markModified()
        activity.updateDuration(editableData.duration)
        activity.distance = editableData.distance
        activity.markModified()
        activity.speed = editableData.speed
        activity.markModified()
        activity.updateKcal(calories)
        activity.restPeriodAfterExercise = editableData.restPeriod
        activity.markModified()
        activity.personalNote = editableData.personalNote
        activity.markModified()
        activity.workoutNote = editableData.workoutNote
        activity.markModified()
        // When the edit has no RPE, or the planned date is missing or in the future, newRPE is
        // still null here and any stored RPE is cleared.
        activity.rpe = newRPE
        activity.markModified()

        return activity
    }

    suspend fun saveAsNewActivityForPlan(editableData: ActivityEditableData, dayRestDay: Long, index: Int): Activity {
        val newActivityInfo = activityFactory.createForPlan(index, editableData.definitionInfo.definitionId, dayRestDay)
        // applyEditableData mutates newActivityInfo.activity itself, so returning that field below
        // gives the edited activity.
        val newActivity = applyEditableData(newActivityInfo.activity!!, editableData)
        newActivity?.let {
            activityDataMapper.saveActivity(it)
        }
        return newActivityInfo.activity!!
    }

    /**
     * The pair holds the plan instance's local id first and its remote id second.
     */
    suspend fun saveAsNewActivityForPlanInstance(newPlanInstanceId: Pair<Long, Long>, index: Int, editableData: ActivityEditableData, activityDate: Timestamp, userWeight: UserWeight, trainingSessionId: String?): Activity {
        val newActivityInfo = activityFactory.createOnDay(editableData.definitionInfo.definitionId, activityDate, true, null, userWeight)
        val createdActivity = newActivityInfo.activity!!
        createdActivity.planInstanceLocalId = newPlanInstanceId.first
        createdActivity.planInstanceRemoteId = newPlanInstanceId.second
        createdActivity.order = index
        val newActivity = applyEditableData(newActivityInfo.activity!!, editableData)!!
        activityDataMapper.saveActivity(newActivity)
        if (trainingSessionId != null) {
            // The !! throws if the saved activity still has no localId.
            TrainingSessionInteractor.linkActivities(trainingSessionId, listOf(newActivity.localId!!))
        }
        return newActivity
    }

    suspend fun saveAsNewActivityOnDay(editableData: ActivityEditableData, recordedTime: Timestamp, userWeight: UserWeight, trainingSessionId: String?): Activity {
        val newActivityInfo = activityFactory.createOnDay(editableData.definitionInfo.definitionId, recordedTime, true, null, userWeight)
        val newActivity = applyEditableData(newActivityInfo.activity!!, editableData)
        // The value returned by saveActivity is used as the new id; it is narrowed to Int here and
        // widened back to Long for linking.
        val activityId = activityDataMapper.saveActivity(newActivity!!).toInt()
        if (trainingSessionId != null) {
            TrainingSessionInteractor.linkActivities(trainingSessionId, listOf(activityId.toLong()))
        }
        return newActivityInfo.activity!!
    }

    suspend fun saveAsNewActivityOnDayForUsers(
        userWeightList: List<UserWeight>,
        editableData: ActivityEditableData,
        recordedTime: Timestamp
    ): List<Activity> {
        // The first user's weight builds the template, so an empty list throws here.
        val newActivityInfo = activityFactory.createOnDay(editableData.definitionInfo.definitionId, recordedTime, true, null, userWeightList.first())
        applyEditableData(newActivityInfo.activity!!, editableData)

        // Copies and per-user calorie calculations run on the IO dispatcher.
        val activities = withContext(Dispatchers.IO) {
            userWeightList.map { userWeight ->
                // Each Activity must get a unique localId in the database!
                val activity = newActivityInfo.activity!!.copy(userId = userWeight.mUserId)
                activity.localId = null
                // Calories are recalculated per copy with the user's own weight.
                activity.updateKcal(activityCalorieCalculator.calculate(editableData, userWeight))
                activity
            }
        }

        // Only the per-user copies are inserted, all in one operation; the template activity
        // itself is never saved.
        InsertActivities(activities).execute()

        return activities
    }

    fun countActivitiesForData(editableData: ActivityEditableData): Single<Int> {
        // The editable data must already carry an activity id, or the !! throws.
        return activityRepository.countByLocalId(editableData.activityId.value!!)
    }

    suspend fun saveChangesAsync(editableData: ActivityEditableData): Int {
        val originalActivity = activityRepository.findByLocalId(editableData.activityId.value!!)
        // If no stored activity matches the id, nothing is updated and 0 is returned; otherwise
        // the result of update is returned.
        val editedActivity = applyEditableData(originalActivity, editableData) ?: return 0
        return activityDataMapper.update(editedActivity, null)
    }
}
