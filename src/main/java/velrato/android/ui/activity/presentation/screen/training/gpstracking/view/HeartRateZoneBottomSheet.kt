package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

/** Explains the heart-rate zones of the box's indicators. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HeartRateZoneBottomSheet(viewModel: GpsTrackingViewModel, sheetState: SheetState) {
    // Swiping the sheet away or tapping outside only tells the view model.
    ModalBottomSheet(onDismissRequest = { viewModel.hideBottomSheet() }, sheetState = sheetState) {
        // The zone explanation is a classic view, hosted through AndroidView at the sheet's full
        // width.
        AndroidView(factory = { HeartRateZoneInfoBottomSheetContent(it) }, modifier = Modifier.fillMaxWidth())
    }
}
