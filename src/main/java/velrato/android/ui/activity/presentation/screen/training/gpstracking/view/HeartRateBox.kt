/*
 * Composable that hosts a HeartRateBoxView on the tracking screen and drives it from the shared
 * Bluetooth heart rate session flow and the view model's tracking state. Three LaunchedEffects
 * react to changes. The first mirrors the club sharing flag into the view model. The second maps
 * websocket state to club sharing, confirmation and connection state. The third is keyed on the
 * whole session and renders the box for each Bluetooth session state, and it may start, stop or
 * reset monitoring. The view reference is passed to both the factory and the updater, and the
 * third effect reads it.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.Manifest
import android.os.Build
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.compose.extensions.themeColor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.settings.dialogs.HeartRateBoxUpdater
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit

@Composable
fun HeartRateBox(
    activity: GpsTrackerActivity,
    viewModel: GpsTrackingViewModel,
    durationFormatter: DurationFormatter,
) {
    // Plain holder for the view, handed to the factory and the updater; the session effect reads
    // its element and does nothing while it is still null.
    val heartRateBoxView = Ref.ObjectRef<HeartRateBoxView>()
    // Remembered across recompositions so the automatic connect below runs once. It only becomes
    // true when Bluetooth was enabled at the attempt, so otherwise a later INITIAL emission tries
    // again.
    val hasAttemptedConnect = remember { mutableStateOf(false) }

    // Every new session value recomposes this function and restarts the effect keyed on it below.
    val heartRateSession = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState.collectAsState().value

    val shouldShowDuration = remember { mutableStateOf(false) }
    val gpsTrackingState = viewModel.collectState()

    val backgroundColor = themeColor()
    // Keyed on the flag, so it runs on first composition and on each toggle; the websocket effect
    // below can overwrite the state it sets.
    LaunchedEffect(gpsTrackingState.isClubSharingActive) {
        if (gpsTrackingState.isClubSharingActive) {
            viewModel.setClubSharingState(ClubSharingState.CONNECTED)
        } else {
            viewModel.setClubSharingState(ClubSharingState.DISCONNECTED)
        }
    }
    // CONNECTING shows loading, ACTIVE marks sharing and heart rate as connected and requests the
    // started confirmation. Every state other than INITIAL clears zone selection and marks both as
    // disconnected.
    LaunchedEffect(heartRateSession.websocketConnectionState) {
        when (heartRateSession.websocketConnectionState) {
            HeartRateSessionState.WebsocketConnectionState.INITIAL -> {}
            HeartRateSessionState.WebsocketConnectionState.CONNECTING -> viewModel.setClubSharingState(ClubSharingState.LOADING)
            HeartRateSessionState.WebsocketConnectionState.ACTIVE -> {
                viewModel.setClubSharingState(ClubSharingState.CONNECTED)
                viewModel.setConfirmationViewType(GpsTrackingState.ConfirmationViewType.FITZONE_STARTED)
                viewModel.setHeartRateConnected(true)
            }
            else -> {
                viewModel.setHeartRateZoneSelection(false, null)
                viewModel.setClubSharingState(ClubSharingState.DISCONNECTED)
                viewModel.setHeartRateConnected(false)
            }
        }
    }

    AndroidView(
        factory = { context -> HeartRateBoxFactory(heartRateBoxView, heartRateSession, backgroundColor, gpsTrackingState, viewModel, activity).invoke(context) as HeartRateBoxView },
        modifier = Modifier.wrapContentWidth(),
        update = HeartRateBoxUpdater(heartRateBoxView, gpsTrackingState, viewModel, heartRateSession, activity)
    )
    // Keyed on the whole session object, so any session change, including each new heart rate,
    // reruns this rendering.
    LaunchedEffect(heartRateSession) {
        heartRateBoxView.element?.let { view: HeartRateBoxView ->
            when (heartRateSession.bluetoothSessionState) {
                HeartRateSessionState.BluetoothSessionState.INITIAL -> {
                    viewModel.setHeartRateZoneSelection(false, null)
                    view.showReadyState(
                        backgroundColor.toArgb(),
                        GpsTrackingClickAction(gpsTrackingState, viewModel, activity, 1)
                    )

                    // Connect automatically once to a known device when Bluetooth is on
                    if (!hasAttemptedConnect.value) {
                        val devices = viewModel.bluetoothHeartRateInteractor.getAllDevices()
                        // Returning here, or when no device matches, leaves hasAttemptedConnect
                        // false, so the search repeats on the next INITIAL emission.
                        if (devices.none()) return@LaunchedEffect
                        // Takes the first device, in the interactor's order, that is a heart rate
                        // device, is paired and has auto connect enabled.
                        val recentBluetoothDevice: BluetoothDevice? =
                            devices.firstOrNull { bleDevice ->
                                bleDevice.isHeartRateDevice() && bleDevice.isPaired() && bleDevice.isAutoConnectEnabled()
                            }
                        if (recentBluetoothDevice == null) {
                            return@LaunchedEffect
                        }

                        if (viewModel.bluetoothHeartRateInteractor.bluetoothEnabler.isBluetoothEnabled()) {
                            // Monitoring is stopped before any restart. It is started again only
                            // once the workout has left INITIAL, so before that the box stays in
                            // its ready state.
                            viewModel.stopHeartRateMonitoring(activity)
                            if (gpsTrackingState.workoutState != GpsTrackingState.WorkoutState.INITIAL)
                                viewModel.startHeartRateMonitoring(activity)
                            hasAttemptedConnect.value = true
                        }
                    }
                }
                // Both failures request the unable-to-connect confirmation. A websocket session
                // that has left INITIAL is stopped and zone selection is cleared before the
                // Bluetooth session is reset, and then the box returns to its ready state.
                HeartRateSessionState.BluetoothSessionState.ENABLING_BLUETOOTH_FAILED,
                HeartRateSessionState.BluetoothSessionState.DEVICE_NOT_FOUND,
                -> {
                    viewModel.setConfirmationViewType(GpsTrackingState.ConfirmationViewType.BLUETOOTH_UNABLE_TO_CONNECT)
                    if (heartRateSession.websocketConnectionState != HeartRateSessionState.WebsocketConnectionState.INITIAL) {
                        BluetoothDeviceHeartRateSessionService.stopSession(activity)
                        viewModel.setHeartRateZoneSelection(false, null)
                    }
                    BluetoothDeviceHeartRateSessionService.resetSession(activity)
                    view.showReadyState(
                        backgroundColor.toArgb(),
                        GpsTrackingClickAction(viewModel, activity, gpsTrackingState, 2)
                    )
                }
                HeartRateSessionState.BluetoothSessionState.NO_BLUETOOTH_PERMISSION -> {
                    // These Bluetooth permissions are runtime permissions only from Android 12
                    // (API 31, S), so on older versions no request is made.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        return@LaunchedEffect
                    }
                    viewModel.permissionRequester.requestPermissions(
                        arrayOf(
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_ADVERTISE
                        )
                    ) { }
                }
                HeartRateSessionState.BluetoothSessionState.CONNECTING -> {
                    // Before any reading arrives, the box shows the device name, or an empty name
                    // for a null device, with the user's max heart rate set. Once readings exist,
                    // it shows the current value on an unfilled background.
                    if (heartRateSession.heartRates.isEmpty()) {
                        val bluetoothDevice = heartRateSession.device as BluetoothDevice?
                        val name = bluetoothDevice?.name ?: ""
                        view.let {
                            it.maxHeartRate = viewModel.userDetails.maxHeartRate
                            it.showMessage(name)
                        }
                    }
                    else {
                        view.let {
                            it.setHeartRateValue(heartRateSession.currentHeartRate)
                            it.setFilledBackground(null)
                        }
                    }
                }
                HeartRateSessionState.BluetoothSessionState.ACTIVATING -> {

                    // With no readings yet, the box is shown as connected without animation and
                    // reads 0.
                    if (heartRateSession.heartRates.isEmpty()) {
                        HeartRateBoxView.showConnected(view, animate = false)
                        view.setHeartRateValue(0)
                    }
                    else {
                        view.let {
                            it.setHeartRateValue(heartRateSession.currentHeartRate)
                        }
                    }
                }
                HeartRateSessionState.BluetoothSessionState.ACTIVE_PENDING_RECORD -> {
                    HeartRateBoxView.showConnected(view, animate = false)
                    view.let {
                        it.setHeartRateValue(heartRateSession.currentHeartRate)
                    }

                    // Monitoring starts here only when the workout has left INITIAL.
                    if (gpsTrackingState.workoutState != GpsTrackingState.WorkoutState.INITIAL)
                        viewModel.startHeartRateMonitoring(activity)
                }
                HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING -> {
                    shouldShowDuration.value = true
                    view.setHeartRateValue(heartRateSession.currentHeartRate)
                    view.updateZoneIndicators(viewModel.heartRateSessionStateHelper.getZones())

                    // Zone taps are enabled only while the current reading is positive; a zero
                    // reading passes a null handler to showActiveState.
                    val clickHandler = when(heartRateSession.currentHeartRate > 0) {
                        true -> HeartRateZoneClickHandler(viewModel, 0)
                        false -> null
                    }
                    // Elapsed time is now minus session start in whole seconds. For example, a
                    // start at 1000 s and now at 1090 s gives 90 seconds for the formatter. With
                    // no start timestamp the text is 00:00.
                    val duration = when(val startTimestamp = heartRateSession.startTimestamp) {
                        null -> "00:00"
                        else -> {
                            val startTS = startTimestamp.getSeconds()
                            val endTS = Timestamp.Factory.now().getSeconds()
                            val durationInSeconds = endTS - startTS
                            durationFormatter.format(Duration(durationInSeconds, TimeUnit.SECONDS))
                        }
                    }

                    view.let {
                        it.setDurationText(duration)
                        it.showActiveState(clickHandler)
                    }
                }
                HeartRateSessionState.BluetoothSessionState.RECONNECTING -> view.showLoadingState()
            }
        }
    }
}
