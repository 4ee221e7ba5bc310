package velrato.android.settings.dialogs

import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.HeartRateBoxViewListener
import kotlin.jvm.internal.Ref

/**
 * Brings the GPS screen's heart-rate box up to date on each composition: the box is handed to
 * [viewRef] for the session effects, gets the start/stop listener of this state and shows the
 * club-sharing state.
 */
class HeartRateBoxUpdater(
    private val viewRef: Ref.ObjectRef<HeartRateBoxView>,
    private val gpsState: GpsTrackingState,
    private val viewModel: GpsTrackingViewModel,
    private val heartRateSession: HeartRateSessionState,
    private val activity: GpsTrackerActivity,
) : (HeartRateBoxView) -> Unit {

    override fun invoke(view: HeartRateBoxView) {
        // Kept in the ref so code outside this update can reach the box the layout currently
        // shows.
        viewRef.element = view
        // Replaced on every call so the listener holds this update's state and session, not those
        // of an earlier one.
        view.listener = HeartRateBoxViewListener(viewModel, heartRateSession, gpsState, activity)
        view.setStateToInfoIconLoader(gpsState.clubSharingState)
    }
}
