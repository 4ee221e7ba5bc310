/*
 * Both ways out of the sheet end in viewModel.hideBottomSheet: a dismissal by the sheet itself,
 * and the close button, which first runs BottomSheetActionLambda with the composition's coroutine
 * scope and the sheet state. deviceConnectionBottomSheetAction suspends until the sheet's hide
 * finishes.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.extensions.accentColor
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.pro.duplex.R

/** Closes the device sheet. */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun deviceConnectionBottomSheetAction(sheetState: SheetState) = sheetState.hide()

/**
 * Shown when no heart-rate device is paired: where to get one (the club's shop, when it has one)
 * and how to keep the connection alive with battery optimisation on.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeviceConnectionBottomSheet(
    activity: GpsTrackerActivity,
    sheetState: SheetState,
    viewModel: GpsTrackingViewModel,
    navigatorNeoHealth: NavigatorExternalDevices,
) {
    // Collected state, so the sheet recomposes when the shop URL arrives or changes.
    val state = viewModel.collectState()
    // Tied to this composition; work launched in it is cancelled when the sheet leaves the screen.
    val scope = rememberCoroutineScope()
    ModalBottomSheet(onDismissRequest = { viewModel.hideBottomSheet() }, sheetState = sheetState) {
        Column(Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.keyline1)).testTag("gps_device_sheet")) {
            Text(stringResource(R.string.gps_connect_device_title), fontWeight = FontWeight.Bold, color = colorResource(R.color.fg_text_primary))
            Text(stringResource(R.string.gps_connect_device_text), color = colorResource(R.color.fg_text_secondary))
            // The shop button appears only for a non-null URL that holds some non-whitespace text.
            state.devicePromotionShopUrl?.takeIf { it.isNotBlank() }?.let { url ->
                TextButton(onClick = { navigatorNeoHealth.openUrl(url) }) { Text(stringResource(R.string.gps_device_shop), color = accentColor()) }
            }
            // The lambda object itself is the click handler, built with the host activity and view
            // model; it is not invoked during composition.
            TextButton(onClick = BottomSheetActionLambda(2, activity, viewModel)) {
                Text(stringResource(R.string.gps_battery_article), color = accentColor())
            }
            // hideBottomSheet is called straight after the lambda, without waiting for any hide
            // animation it may start.
            TextButton(onClick = {
                BottomSheetActionLambda(0, scope, sheetState).invoke()
                viewModel.hideBottomSheet()
            }) { Text(stringResource(R.string.gps_close), color = accentColor()) }
        }
    }
}
