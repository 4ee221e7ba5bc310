/*
 * Runs one of three actions on a single target, chosen by an integer kind. Kind 0 treats the
 * target as the tracker activity: if location permission is GRANTED and location is enabled, it
 * starts the tracking session service with an intent back to the activity, and then it starts
 * collecting the location flow. Kind 1 finishes the activity. Any other kind asks a Navigator to
 * open training with a non-modal config that closes the current screen.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.launch

class GpsTrackerActionLambda(
    private val target: Any,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val activity = target as GpsTrackerActivity
                if (activity.viewModel.state.value.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED &&
                    activity.viewModel.state.value.isLocationEnabled
                ) {
                    // The intent is shaped like a launcher entry, with the MAIN action, the
                    // LAUNCHER category and the new-task flag, and the service receives it
                    // together with the activity.
                    val intent = Intent(activity, GpsTrackerActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        action = Intent.ACTION_MAIN
                        addCategory(Intent.CATEGORY_LAUNCHER)
                    }
                    GpsTrackingSessionService.startWithLaunchIntent(activity, intent)
                }
                // The flag is set right after collection is launched in lifecycleScope, so later
                // kind-0 calls do not start a second collector even when the permission check
                // fails.
                val shouldObserve = !activity.isLocationObserverStarted
                if (shouldObserve) {
                    val flow = activity.locationFlow
                    val observer = GpsTrackerActivity.initializeLocationObserver(activity)
                    val scope = activity.lifecycleScope
                    scope.launch {
                        collectLifeCycleFlow(activity, flow, observer)
                    }
                    activity.isLocationObserverStarted = true
                }
            }
            1 -> {
                (target as GpsTrackerActivity).finish()
            }
            else -> {
                val builder = ActivityFlowConfig.Builder()
                builder.isModal = false
                builder.finishCurrent = true
                builder.requestCode = 0
                val config = builder.build()
                (target as Navigator).openTraining(closeCurrent = true, flowConfig = config)
            }
        }
    }
}
