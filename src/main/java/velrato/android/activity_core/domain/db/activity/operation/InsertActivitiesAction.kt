package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * Stores activities through the activity data mapper, which it gets injected when it is built.
 */
class InsertActivitiesAction {

    @Inject lateinit var activityDataMapper: ActivityDataMapper

    /**
     * The mapper is injected while the object is built, so the application component must already
     * exist then.
     */
    init {
        DaggerActivityCoreDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent).build()
            .injectInsertActivitiesAction(this)
    }
}
