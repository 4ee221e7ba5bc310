/*
 * Two composables share the name GpsBottomSheetContent: the first wraps a modal sheet around a
 * lazy column filled by LazyMapItemBuilder, and the second draws the map box itself.
 * mapBottomSheetItemContent adapts the second into a lazy item. The map appears only while the
 * session service tracks and the permission is GRANTED; otherwise DisabledMapOverlay covers it.
 * Closing animates the sheet away before the view model hides it.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.maps.MapView
import kotlinx.coroutines.launch
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.pro.duplex.R

/**
 * The map sheet of a running workout: the map with the position while tracking with the
 * permission, else the overlay that tells why it is off; closing it hides the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GpsBottomSheetContent(
    modifier: Modifier,
    onMapLoaded: () -> Unit,
    activity: GpsTrackerActivity,
    onCameraAnimated: () -> Unit,
    model: GpsTrackingViewModel,
    mapView: MapView,
    sheetState: SheetState,
) {
    val state = model.collectState()
    val scope = rememberCoroutineScope()
    // Read from the tracking service's state flow, so the sheet recomposes when tracking starts or
    // stops.
    val isTracking = GpsTrackingSessionService.sessionState.collectAsState().value.isTracking
    val hasLocationPermission = state.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED
    // The hide runs in a coroutine and hideBottomSheet follows on its completion, also when the
    // hide is cancelled; the trailing Unit makes the lambda return Unit instead of the Job.
    val onBack = {
        scope.launch { sheetState.hide() }.invokeOnCompletion { model.hideBottomSheet() }
        Unit
    }
    ModalBottomSheet(onDismissRequest = { model.hideBottomSheet() }, sheetState = sheetState) {
        LazyColumn {
            // The map-loaded and camera-animated callbacks are merged into one, called in that
            // order.
            LazyMapItemBuilder(
                modifier, model, activity, onBack, { onMapLoaded(); onCameraAnimated() }, isTracking, hasLocationPermission, mapView,
            ).invoke(this)
        }
    }
}

/** The map sheet's one item. */
fun mapBottomSheetItemContent(
    modifier: Modifier,
    viewModel: GpsTrackingViewModel,
    activity: GpsTrackerActivity,
    onBack: () -> Unit,
    onClick: () -> Unit,
    isTracking: Boolean,
    hasLocationPermission: Boolean,
    mapView: MapView,
): @Composable LazyItemScope.() -> Unit = {
    GpsBottomSheetContent(viewModel, modifier, activity, onBack, onClick, isTracking, hasLocationPermission, mapView)
}

/**
 * The map: once tracking with the permission it is set up ([onReady] when it is), else covered by
 * the overlay. The close button calls [onBack].
 */
@Composable
fun GpsBottomSheetContent(
    viewModel: GpsTrackingViewModel,
    modifier: Modifier,
    activity: GpsTrackerActivity,
    onBack: () -> Unit,
    onReady: () -> Unit,
    isTracking: Boolean,
    hasLocationPermission: Boolean,
    mapView: MapView,
) {
    // A fixed 400 dp height, since a lazy column gives its items no bounded height.
    Box(modifier = modifier.fillMaxWidth().height(400.dp)) {
        // The MapView instance comes from the caller, so the same view is reused rather than
        // created here.
        AndroidView(
            factory = MapViewFactoryLambda(mapView, 0),
            modifier = Modifier.fillMaxWidth().height(400.dp),
            update = { view ->
                if (isTracking && hasLocationPermission) {
                    // Runs on each update pass while tracking with the permission; inside this
                    // branch the third argument is always false.
                    MapViewReadyLambda(activity, isTracking, !hasLocationPermission, onBack, onReady, 0).invoke(view)
                }
            },
        )
        // Later children of a Box draw on top, so the overlay hides the map beneath it.
        if (!isTracking || !hasLocationPermission) {
            DisabledMapOverlay(viewModel = viewModel, isInOpenWorkout = false)
        }
        // Placed last so it stays above the overlay and can always close the sheet.
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopEnd)) {
            Icon(painter = painterResource(R.drawable.ic_close), contentDescription = stringResource(R.string.gps_close))
        }
    }
}
