/*
 * Handles the moment the map is ready. It stores the GoogleMap on the activity, sets it up with
 * the sheet and prompt flags, the application context and the dismiss callback, and only then runs
 * onReady, so onReady already sees a configured map on the activity.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class MapReadyCallback(
    private val activity: GpsTrackerActivity,
    private val showSheet: Boolean,
    private val showPrompt: Boolean,
    private val onDismiss: () -> Unit,
    private val onReady: () -> Unit,
    private val kind: Int,
) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        when (kind) {
            else -> {
                activity.googleMap = googleMap
                val context = activity.applicationContext
                setupGoogleMap(showSheet, showPrompt, googleMap, context, onDismiss)
                onReady()
            }
        }
    }
}
