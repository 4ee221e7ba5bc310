/*
 * Adds exactly one item to the lazy list each time it is invoked. The item's content comes from
 * mapBottomSheetItemContent, and every captured value is passed through unchanged, so the item
 * uses the tracking and permission flags, callbacks and MapView that were fixed when this builder
 * was created.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.MapView
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

class LazyMapItemBuilder(
    private val modifier: Modifier,
    private val viewModel: GpsTrackingViewModel,
    private val activity: GpsTrackerActivity,
    private val onBack: () -> Unit,
    private val onClick: () -> Unit,
    private val isTracking: Boolean,
    private val hasLocationPermission: Boolean,
    private val mapView: MapView,
) : (LazyListScope) -> Unit {
    override fun invoke(receiver: LazyListScope) {
        receiver.item(content = mapBottomSheetItemContent(
            modifier,
            viewModel,
            activity,
            onBack,
            onClick,
            isTracking,
            hasLocationPermission,
            mapView
        ))
    }
}
