package velrato.android.virtuagym.data.injection.component

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity

/**
 * Injects a screen: one method for each class that injects itself through
 * Injector.activityComponent.
 */
interface ActivityComponent {

    fun inject(activity: EditMedicalInfoActivity)

    fun inject(activity: NotificationCenterActivity)
}
