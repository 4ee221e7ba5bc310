/*
 * Builds the first open-workout screen: an activity card sits above a bordered card that holds a
 * Google MapView, a location-accuracy button and, when needed, a disabled overlay. The map's
 * behaviour depends on two values read during composition: the service's tracking flag and whether
 * the view model reports location permission as granted. The map's update callback enables the
 * my-location layer and registers the camera-idle and map-loaded callbacks only when both hold.
 * Otherwise DisabledMapOverlay is drawn over the map. The accuracy button passes taps to the view
 * model along with the current context.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.maps.MapView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R

@Composable
fun OpenWorkoutInitialScreen(
    modifier: Modifier,
    mapView: MapView,
    activity: GpsTrackerActivity,
    onCameraAnimated: () -> Unit,
    onMapLoaded: () -> Unit,
    imageLoader: ImageLoader,
    trainingNavigator: Navigator,
    viewModel: GpsTrackingViewModel
) {

    // The same state object feeds ActivityCard and the permission check below.
    val currentState = viewModel.collectState()

    // collectAsState subscribes to the service's session state, so a change in tracking recomposes
    // this screen and runs the map's update block again with the new flag.
    val isTracking = GpsTrackingSessionService.sessionState.collectAsState().value.isTracking
    // Any permission state other than GRANTED counts as missing, which both blocks the map setup
    // and shows the overlay.
    val hasLocationPermission = currentState.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ActivityCard(
            imageLoader = imageLoader,
            trainingNavigator = trainingNavigator,
            currentState = currentState
        )
        // The map card takes the full width and 60% of the available height. It is padded at the
        // sides and top but not at the bottom.
        Card(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.keyline1),
                    top = dimensionResource(R.dimen.content_spacing),
                    end = dimensionResource(R.dimen.keyline1)
                )
                .fillMaxWidth()
                .fillMaxHeight(fraction = 0.6f),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.bg_screen_primary)),
            border = BorderStroke(1.dp, colorResource(R.color.day_light_grey))
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                // The factory returns the MapView passed in rather than creating one, so the
                // caller keeps ownership of it. The update block runs after the factory and again
                // on each recomposition. Each run with both flags true calls getMapAsync again,
                // and setOnCameraIdleListener replaces the previous listener, because a GoogleMap
                // holds only one.
                AndroidView(
                    factory = {
                        mapView
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { view ->
                        if (isTracking && hasLocationPermission) {
                            view.getMapAsync { googleMap ->
                                activity.enableMyLocation()
                                // This fires every time the camera stops moving, including after
                                // user gestures, not only after a programmatic animation.
                                googleMap.setOnCameraIdleListener {
                                    onCameraAnimated.invoke()
                                }
                                // This is called as soon as the GoogleMap is ready and location
                                // has been enabled, not when the map tiles finish loading.
                                onMapLoaded.invoke()
                            }
                        }
                    }
                )
                // Box draws its children in order, so this button sits above the map. The overlay,
                // emitted after it, covers both.
                ImproveLocationAccuracyButton(
                    viewModel = viewModel,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
                // Covers the map while tracking is off or location permission is missing
                if (!isTracking || !hasLocationPermission) {
                    DisabledMapOverlay(viewModel = viewModel, isInOpenWorkout = true)
                }
            }
        }
    }
}

@Composable
fun ImproveLocationAccuracyButton(
    viewModel: GpsTrackingViewModel,
    modifier: Modifier
) {
    val context = LocalContext.current
    val tintColor = accentColor()
    // A 50 percent corner radius gives a pill shape. The same shape is used for the card and the
    // clip so the ripple matches the outline.
    val shape = RoundedCornerShape(50)

    Card(
        modifier = modifier
            .padding(top = dimensionResource(R.dimen.content_spacing))
            .wrapContentSize(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.bg_screen_primary)),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // Clipping before clickable keeps the ripple inside the pill. Padding after clickable
        // makes the whole padded area tappable.
        Row(
            modifier = Modifier
                .clip(shape)
                .clickable {
                    // The context is captured from LocalContext at composition time and passed on
                    // each tap.
                    viewModel.onImproveLocationAccuracyClicked(context)
                }
                .padding(dimensionResource(R.dimen.content_spacing)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_location_info),
                contentDescription = stringResource(R.string.improve_location_accuracy),
                modifier = Modifier.wrapContentSize(),
                tint = tintColor
            )
            // The label uses the same string as the icon's content description. The 1dp upward
            // offset nudges the text relative to the icon within the vertically centred row.
            Text(
                text = stringResource(R.string.improve_location_accuracy),
                modifier = Modifier
                    .wrapContentSize()
                    .offset(y = (-1).dp)
                    .padding(start = dimensionResource(R.dimen.label_spacing)),
                color = tintColor,
                fontWeight = FontWeight.Bold,
                style = VirtuagymTypography.bodySmall
            )
        }
    }
}
