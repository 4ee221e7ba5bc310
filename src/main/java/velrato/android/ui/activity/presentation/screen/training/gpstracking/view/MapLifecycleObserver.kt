/*
 * Forwards the host's lifecycle events to the MapView, which needs its onCreate through onDestroy
 * calls to drive the map. ON_CREATE passes a new empty Bundle, so no saved map state is restored.
 * Any event not listed, such as ON_ANY, throws IllegalStateException.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.MapView

internal class MapLifecycleObserver(
    private val mapView: MapView,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> mapView.onCreate(Bundle())
            Lifecycle.Event.ON_START -> mapView.onStart()
            Lifecycle.Event.ON_RESUME -> mapView.onResume()
            Lifecycle.Event.ON_PAUSE -> mapView.onPause()
            Lifecycle.Event.ON_STOP -> mapView.onStop()
            Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
            else -> throw IllegalStateException()
        }
    }
}
