/*
 * A static modal sheet: its text comes only from resources, and it closes only through dismissal
 * or the close button, both of which call viewModel.hideBottomSheet. The close button also runs
 * BottomSheetActionLambda with this composition's scope and the sheet state before that call.
 * fitzonePermissionBottomSheetAction suspends until the sheet has hidden.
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
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.pro.duplex.R

/** Closes the FitZone sheet. */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun fitzonePermissionBottomSheetAction(sheetState: SheetState) = sheetState.hide()

/**
 * Tells that the heart rate can be shown on the club's FitZone screen while the workout runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FitzonePermissionBottomSheet(activity: GpsTrackerActivity, sheetState: SheetState, viewModel: GpsTrackingViewModel) {
    // Scope of this composition, handed to the close lambda; its jobs are cancelled once the sheet
    // leaves composition.
    val scope = rememberCoroutineScope()
    ModalBottomSheet(onDismissRequest = { viewModel.hideBottomSheet() }, sheetState = sheetState) {
        Column(Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.keyline1)).testTag("gps_fitzone_sheet")) {
            Text(stringResource(R.string.gps_fitzone_title), fontWeight = FontWeight.Bold, color = colorResource(R.color.fg_text_primary))
            Text(stringResource(R.string.gps_fitzone_text), color = colorResource(R.color.fg_text_secondary))
            // The view model is told at once, not after any hide animation the lambda starts.
            TextButton(onClick = {
                BottomSheetActionLambda(1, scope, sheetState).invoke()
                viewModel.hideBottomSheet()
            }) { Text(stringResource(R.string.gps_close), color = accentColor()) }
        }
    }
}
