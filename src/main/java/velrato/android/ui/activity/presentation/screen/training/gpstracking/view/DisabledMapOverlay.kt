/*
 * The overlay's text and button both depend on whether the location permission state is GRANTED.
 * The button's handler then routes by the current permission state to either the view model's
 * permission request or its location-accuracy action. It fills its parent, so when placed over a
 * map it hides it completely.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.extensions.accentColor
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.pro.duplex.R

/**
 * Covers the map while the position can't be shown: without the permission it offers to ask for
 * it (or the settings, once the system no longer asks), with location off to switch it on.
 * [isInOpenWorkout] tells the screen's map (before the start) from the map sheet's.
 */
@Composable
fun DisabledMapOverlay(viewModel: GpsTrackingViewModel, isInOpenWorkout: Boolean) {
    val state = viewModel.collectState()
    val context = LocalContext.current
    // Any state other than GRANTED counts as missing permission here.
    val hasPermission = state.locationPermissionState == GpsTrackingState.LocationPermissionState.GRANTED
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.bg_screen_secondary))
            .padding(dimensionResource(R.dimen.keyline1))
            .testTag(if (isInOpenWorkout) "disabled_map_overlay" else "disabled_map_sheet_overlay"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(if (hasPermission) R.string.enable_location else R.string.request_location_permission),
            textAlign = TextAlign.Center,
            color = colorResource(R.color.fg_text_primary),
        )
        TextButton(onClick = {
            when {
                // With the permission, only location being off is left to fix.
                hasPermission -> viewModel.onImproveLocationAccuracyClicked(context)
                // DENIED asks again through the activity, so the overlay must be hosted by
                // GpsTrackerActivity or the cast throws; every other missing-permission state
                // falls through to the location-accuracy action instead.
                state.locationPermissionState == GpsTrackingState.LocationPermissionState.DENIED ->
                    viewModel.requestLocationPermission(context as GpsTrackerActivity)
                else -> viewModel.onImproveLocationAccuracyClicked(context)
            }
        }) {
            // The label follows the same split as the handler for GRANTED, but both non-granted
            // branches share the allow-location label.
            Text(
                text = stringResource(if (hasPermission) R.string.gps_open_location_settings else R.string.gps_allow_location),
                color = accentColor(),
            )
        }
    }
}
