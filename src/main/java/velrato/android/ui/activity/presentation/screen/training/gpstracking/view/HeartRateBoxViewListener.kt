/*
 * Handles the heart rate box's start and stop callbacks using the session and tracking state
 * passed in at construction. Start acts as a toggle: with an active websocket or active club
 * sharing it ends the session, otherwise it opens zone selection.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

class HeartRateBoxViewListener(
    private val viewModel: GpsTrackingViewModel,
    private val heartRateSession: HeartRateSessionState,
    private val gpsTrackingState: GpsTrackingState,
    private val activity: GpsTrackerActivity,
) : HeartRateBoxView.Listener {
    override fun onStarted() {
        if (heartRateSession.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE || gpsTrackingState.isClubSharingActive) {
            // Zone selection and the connected flag are cleared, and the ended confirmation is
            // requested, before the session service is stopped.
            viewModel.setHeartRateZoneSelection(false, null)
            viewModel.setHeartRateConnected(false)
            viewModel.setConfirmationViewType(GpsTrackingState.ConfirmationViewType.FITZONE_ENDED)
            BluetoothDeviceHeartRateSessionService.stopSession(activity)
        } else {
            viewModel.showBottomSheet(GpsTrackingState.BottomSheetType.FITZONE_SELECTION)
        }
    }

    override fun onStopped() {
        // Stop always offers the zone selection sheet again.
        viewModel.showBottomSheet(GpsTrackingState.BottomSheetType.FITZONE_SELECTION)
    }
}
