package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewModelScope
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.launch
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.data.unit.Timestamp
import velrato.android.compose.extensions.accentColor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R

/**
 * The workout's buttons: start (once an activity is chosen), pause while it runs, and resume or
 * finish while paused. Finishing saves the training session, ends the GPS session and closes the
 * screen.
 */
@Composable
fun ActionButtonRow(modifier: Modifier, viewModel: GpsTrackingViewModel, trainingNavigator: Navigator) {
    // Collected state: the row recomposes whenever the workout state, the chosen activity or the
    // loading flag changes.
    val state = viewModel.collectState()
    val context = LocalContext.current
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.keyline1)),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.keyline1)),
    ) {
        // Each workout state has its own set of buttons. The paused state shows two, and their
        // weight splits the row's width equally.
        when (state.workoutState) {
            // Start stays disabled until an activity is chosen, because the workout is logged as
            // that activity.
            GpsTrackingState.WorkoutState.INITIAL -> WorkoutButton(
                R.string.start_workout, "gps_start", enabled = state.activityDefinition != null,
            ) { GpsTrackingClickAction(viewModel, context, state, 3).invoke() }
            GpsTrackingState.WorkoutState.STARTED -> WorkoutButton(R.string.gps_pause, "gps_pause") { pauseWorkout(viewModel) }
            GpsTrackingState.WorkoutState.PAUSED -> {
                // Resuming calls startWorkout again rather than a separate resume call.
                WorkoutButton(R.string.gps_resume, "gps_resume") { viewModel.startWorkout() }
                // Disabled while loading. finishWorkout sets loading first, so once the state
                // updates, further taps are ignored.
                WorkoutButton(R.string.finish_training, "gps_finish", enabled = !state.isLoading) {
                    // In the view model's scope: the loading state removes this row, and with it its own scope.
                    viewModel.viewModelScope.launch { finishWorkout(viewModel, context as GpsTrackerActivity) }
                }
            }
        }
    }
}

@Composable
private fun androidx.compose.foundation.layout.RowScope.WorkoutButton(
    textResId: Int,
    tag: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.weight(1f).testTag(tag),
        colors = ButtonDefaults.buttonColors(containerColor = accentColor(), contentColor = colorResource(R.color.white)),
    ) {
        Text(text = stringResource(textResId))
    }
}

/**
 * Saves the workout as a training session, ends the GPS (and heart-rate) session and closes the
 * screen.
 */
internal suspend fun finishWorkout(viewModel: GpsTrackingViewModel, activity: GpsTrackerActivity) {
    // Loading comes first: it disables the finish button before any of the stopping work begins.
    viewModel.setLoading(true)
    try {
        // A failed stop is only logged, so the heart-rate and GPS services are still stopped and
        // the screen still closes.
        viewModel.stopWorkout()
    } catch (e: Exception) {
        Logger.logException(e)
    }
    // The heart-rate session is only stopped if a connection was attempted during this workout.
    if (viewModel.state.value.attemptedToConnectHeartRate) BluetoothDeviceHeartRateSessionService.stopSession(activity)
    GpsTrackingSessionService.stop(activity)
    GpsTrackerActionLambda(activity, 1).invoke()
}

/**
 * A pause starts now (in seconds since the session's start): the shown figures stand still and the
 * tracking service records no route until the workout resumes.
 */
internal fun pauseWorkout(viewModel: GpsTrackingViewModel) {
    val session = GpsTrackingSessionService.sessionState.value
    // Without a session start time there is nothing to measure the pause from, so the tap does
    // nothing.
    val startSeconds = session.startTimestamp?.getSeconds() ?: return
    // The pause start is in seconds relative to the session start. For example, a session started
    // at 1000 s and paused at 1600 s gives 600.
    val pause = TrainingSessionPauseTimeFrame(Timestamp.Factory.now().getSeconds() - startSeconds)
    // The copy keeps every other session field; only the paused flag changes.
    GpsTrackingSessionService.sessionState.value = session.copy(isWorkoutPaused = true)
    // The new pause is appended, so earlier pauses of the same workout are kept.
    viewModel.updateState(
        viewModel.state.value.copy(
            workoutState = GpsTrackingState.WorkoutState.PAUSED,
            trackingPauses = viewModel.state.value.trackingPauses + pause,
        )
    )
}
