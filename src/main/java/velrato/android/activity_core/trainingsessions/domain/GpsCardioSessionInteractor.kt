package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The GPS-tracked counterpart of [HeartRateCardioSessionInteractor]: what a cardio activity
 * recorded by GPS is corrected with (its definition, the user's data, the calorie calculation and
 * the activity store). The screens and the Health Connect import hold it beside the heart-rate one.
 */
class GpsCardioSessionInteractor @Inject constructor() {

    /**
     * Holds only injected members. Callers reach the four dependencies through it.
     */
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var userDetails: UserDetails
}
