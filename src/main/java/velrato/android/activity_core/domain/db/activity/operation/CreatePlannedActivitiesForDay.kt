/*
 * Gets two repositories, a calorie calculator and the user details by building an activity-core
 * Dagger component on CommonInjector's application component inside init. Because of this, all
 * four are set once the constructor returns.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * Plans a day's activities: what it reads and computes them with is injected when it is built.
 */
class CreatePlannedActivitiesForDay {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityInfoRepository: ActivityInfoRepository
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var userDetails: UserDetails

    init {
        // CommonInjector.applicationComponent must be set before any instance is created, and each
        // instance builds its own component.
        DaggerActivityCoreDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent).build()
            .injectCreatePlannedActivitiesForDay(this)
    }
}
