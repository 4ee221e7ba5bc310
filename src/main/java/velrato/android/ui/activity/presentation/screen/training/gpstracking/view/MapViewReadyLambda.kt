/*
 * Asks the MapView for its GoogleMap asynchronously. The request carries a MapReadyCallback built
 * from the same activity, flags and callbacks, with kind 0 passed as 0 and any other kind as 1;
 * the callback runs later, once the map is ready.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import com.google.android.gms.maps.MapView

class MapViewReadyLambda(
    private val activity: GpsTrackerActivity,
    private val showSheet: Boolean,
    private val showPrompt: Boolean,
    private val onDismiss: () -> Unit,
    private val onReady: () -> Unit,
    private val kind: Int,
) : (MapView) -> Unit {
    override fun invoke(capturedView: MapView) {
        val callback = when (kind) {
            0 -> MapReadyCallback(activity, showSheet, showPrompt, onDismiss, onReady, 0)
            else -> MapReadyCallback(activity, showSheet, showPrompt, onDismiss, onReady, 1)
        }
        capturedView.getMapAsync(callback)
    }
}
