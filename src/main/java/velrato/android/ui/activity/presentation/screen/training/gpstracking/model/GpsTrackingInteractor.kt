/*
 * The activity is built for today from the definition and the user's weight, then filled in a
 * fixed order: distance from the tracking session, then duration, then speed from those two, then
 * calories from both. Only then is it marked done and saved. The definition's local id is
 * remembered afterwards so GpsTrackingActivityInteractor preselects it next time.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import javax.inject.Inject

/**
 * Ends a GPS workout: its activity is stored as done today with the time tracked, the distance the
 * tracking service recorded and the calories it burned.
 */
class GpsTrackingInteractor @Inject constructor() {

    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor
    @Inject lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor

    suspend fun finishActivity(activityDefinition: ActivityDefinition, durationInSeconds: Duration): Activity {
        val userWeight = userDetails.userWeight
        val info = activityFactory.createOnDay(activityDefinition.id, Timestamp.Factory.now(), true, null, userWeight)
        // createOnDay must hand back an activity; a null one throws here before anything is saved.
        val activity = info.activity!!
        // The session's distance is divided by 1000 into kilometres, e.g. 5230 becomes 5.23; for
        // users set to miles it is converted once more.
        val kilometres = GpsTrackingSessionService.sessionState.value.distance / 1000
        activity.distance = if (activityDefinition.hasDistance) {
            if (UserDetails.distanceUnit == DistanceUnit.MILES) {
                Distance(DistanceConverter.kmToMiles(kilometres), DistanceUnit.MILES)
            } else {
                Distance(kilometres, DistanceUnit.KM)
            }
        } else {
            // Definitions without distance store zero, keeping whatever unit the new activity
            // already had.
            Distance(0f, activity.distance.unit)
        }
        activity.updateDuration(durationInSeconds)
        activity.recalculateSpeed()
        // A fresh ActivityInfo wraps the updated activity so the calculator sees the new duration
        // and distance.
        activity.updateKcal(activityCalorieCalculator.calculateCalories(ActivityInfo(activity, activityDefinition), userWeight))
        activity.setDone()
        activityDataMapper.saveActivity(activity)
        // Skipped when the definition has no local id, so whatever value was stored before stays
        // in place.
        activityDefinition.localId?.let { VelratoAppBase.prefs.putLong(it, GpsTrackingActivityInteractor.LAST_TRACKED_ACTIVITY) }
        return activity
    }
}
