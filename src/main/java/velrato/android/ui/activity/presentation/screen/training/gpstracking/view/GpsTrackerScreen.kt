/*
 * Builds the GPS cardio tracking screen in Compose from two sources: the view model's state and
 * the session state shared by GpsTrackingSessionService. Effects run the one-time load, keep
 * auto-pause in step with the recording session, and open the system location settings when the
 * state asks for it. The Scaffold draws a top bar, the modal bottom sheet, a confirmation overlay
 * and, once loading ends, the workout content above the heart-rate and action rows.
 * DisplayBottomSheet shows a sheet only while the state marks it visible, and picks its content
 * from the sheet type.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.zIndex
import com.google.android.gms.maps.MapView
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.iconTint
import velrato.android.compose.extensions.setSystemBarColors
import velrato.android.compose.interactivecards.ConfirmationMessage
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.launch

/**
 * Root screen composable. One MapView and one SheetState are created here and passed down, so the
 * initial content and the MAP sheet share the same map, and the top-bar button and the sheets
 * share the same sheet state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GpsTrackerScreen(
    model: GpsTrackingViewModel,
    activity: GpsTrackerActivity,
    durationFormatter: DurationFormatter,
    modifier: Modifier,
    onMapLoaded: () -> Unit,
    onCameraAnimated: () -> Unit,
    imageLoader: ImageLoader,
    navigatorNeoHealth: NavigatorExternalDevices,
    trainingNavigator: Navigator,
) {
    // Collected state drives every branch below; each new state from the model recomposes the
    // screen.
    val state = model.collectState()
    // Remembered across recompositions and tied to the lifecycle, so the map is not rebuilt when
    // the state changes.
    val mapView = rememberMapViewWithLifeCycle()

    // Read from the service's shared flow rather than from the model, so the value reflects the
    // running session even if the model was created after it started.
    val isAutoPauseEnabled = GpsTrackingSessionService.sessionState.collectAsState().value.isActive
    // Only GRANTED counts as granted; every other permission state shows the disabled location
    // icon.
    val isLocationPermissionGranted = state.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED
    val isRecordingSessionActive = GpsTrackingSessionService.sessionState.collectAsState().value.isActive
    val tintColor = iconTint()
    val scope = rememberCoroutineScope()
    // Fixes the system bars to the primary screen background with white content in dark mode,
    // whatever the device theme is.
    setSystemBarColors(
        backgroundColorRes = R.color.bg_screen_primary,
        onBackgroundColorRes = com.brightcove.player.R.color.white,
        isDarkThemeEnabled = true,
    )

    // The constant key makes this run once when the screen enters composition, not on later
    // recompositions.
    LaunchedEffect(true) {
        model.onLoad()
    }

    // Relaunches each time the session's active flag flips, so the model's auto-pause setting
    // follows whether a recording session is running.
    LaunchedEffect(isRecordingSessionActive) {
        model.setAutoPauseEnabled(isRecordingSessionActive)
    }

    // skipPartiallyExpanded makes show() open the sheet straight to full height.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    // Runs on first composition and whenever the flag changes. setLoading(false) runs in both
    // branches, so even a first pass with the flag false clears loading and lets the content at
    // the bottom render.
    LaunchedEffect(state.shouldRequestLocationServices) {
        if (state.shouldRequestLocationServices) {
            // FLAG_ACTIVITY_NEW_TASK is added because the context comes from the action handler,
            // and starting an activity from a non-activity context needs it.
            model.externalActionHandler.context.startActivity(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                },
            )
            model.setAutoPauseEnabled(isAutoPauseEnabled)
        }
        model.setLoading(false)
    }

    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            VgTopAppBar(
                title = stringResource(
                    id = if (state.workoutState == GpsTrackingState.WorkoutState.PAUSED) {
                        R.string.paused
                    } else {
                        R.string.track_cardio_screen_title
                    },
                ),
                navigationIconResId = if (state.workoutState != GpsTrackingState.WorkoutState.STARTED) {
                    R.drawable.ic_close
                } else {
                    null
                },
                actions = {
                    val painter = if (isRecordingSessionActive && isLocationPermissionGranted) {
                        painterResource(id = R.drawable.ic_location)
                    } else {
                        painterResource(id = R.drawable.ic_location_disabled)
                    }
                    IconButton(
                        modifier = Modifier.padding(
                            end = dimensionResource(velrato.android.common.R.dimen.content_spacing),
                        ),
                        enabled = model.state.value.workoutState != GpsTrackingState.WorkoutState.INITIAL,
                        onClick = {
                            scope.launch {
                                // The model is told the sheet type before the sheet animates open,
                                // so DisplayBottomSheet already renders the MAP content. show()
                                // suspends, which is why this runs in the remembered scope.
                                model.showBottomSheet(GpsTrackingState.BottomSheetType.MAP)
                                bottomSheetState.show()
                            }
                        },
                    ) {
                        Icon(
                            painter = painter,
                            contentDescription = null,
                            tint = tintColor,
                        )
                    }
                },
                onBackNavigationButtonClicked = { activity.finish() },
                titleColorResId = R.color.white,
                navigationIconColorResId = R.color.white,
            )
        },
    ) { innerPadding ->
        DisplayBottomSheet(
            modifier,
            state,
            model,
            activity,
            bottomSheetState,
            navigatorNeoHealth,
            { onCameraAnimated() },
            mapView,
            { onMapLoaded() }
        )

        // zIndex 2 keeps the confirmation message above the content drawn later in this body. When
        // the type has no messageResId, null text is passed.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(2f),
            contentAlignment = Alignment.BottomCenter,
        ) {
            ConfirmationMessage(
                state.confirmationViewType.messageResId?.let { stringResource(id = it) },
                { model.dismissConfirmationMessage() },
            )
        }

        // Workout content and controls stay hidden until loading is cleared by the
        // location-services effect.
        if (!state.isLoading) {
            Box(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // INITIAL shows the pre-start content with the map. PAUSED and STARTED both
                    // show the live workout content, which takes the remaining height through
                    // weight(1f).
                    if (state.workoutState == GpsTrackingState.WorkoutState.INITIAL) {
                        OpenWorkoutInitialScreen(
                            Modifier.weight(1f), mapView, activity, onCameraAnimated, onMapLoaded,
                            imageLoader, trainingNavigator, model
                        )
                    } else {
                        OpenWorkoutStartedScreen(Modifier.weight(1f), model, durationFormatter)
                    }
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        Modifier.padding(bottom = dimensionResource(id = R.dimen.keyline1_plus_8dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The heart-rate row sits above the action buttons and is aligned, with
                        // them, to the bottom of the padded box.
                        HeartRateBox(activity, model, durationFormatter)
                    }

                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The action buttons get the navigator so they can leave to training
                        // screens as well as drive the model.
                        ActionButtonRow(
                            Modifier.padding(bottom = dimensionResource(id = R.dimen.keyline1)),
                            model,
                            trainingNavigator
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders nothing unless the state marks the sheet visible. It does not open or close the sheet
 * itself; the caller's SheetState does that, and this only picks which content to compose.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    modifier: Modifier,
    state: GpsTrackingState,
    model: GpsTrackingViewModel,
    activity: GpsTrackerActivity,
    modalBottomSheetState: SheetState,
    navigatorNeoHealth: NavigatorExternalDevices,
    onCameraAnimated: () -> Unit,
    mapView: MapView,
    onMapLoaded: () -> Unit,
) {
    if (state.isBottomSheetVisible) {
        // Each type gets the shared SheetState so its sheet can close itself. Types not listed
        // render nothing through the else branch.
        when (state.bottomSheetType) {
            GpsTrackingState.BottomSheetType.MAP -> GpsBottomSheetContent(
                modifier,
                onMapLoaded,
                activity,
                onCameraAnimated,
                model,
                mapView,
                modalBottomSheetState,
            )

            GpsTrackingState.BottomSheetType.FITZONE_SELECTION -> FitzonePermissionBottomSheet(
                activity,
                modalBottomSheetState,
                model,
            )
            // Only the device-connection sheet receives the external-devices navigator, for
            // routing to device pairing.
            GpsTrackingState.BottomSheetType.CONNECT_DEVICE -> DeviceConnectionBottomSheet(
                activity,
                modalBottomSheetState,
                model,
                navigatorNeoHealth,
            )
            GpsTrackingState.BottomSheetType.HEART_RATE_ZONES -> HeartRateZoneBottomSheet(model, modalBottomSheetState)
            else -> Unit
        }
    }
}
