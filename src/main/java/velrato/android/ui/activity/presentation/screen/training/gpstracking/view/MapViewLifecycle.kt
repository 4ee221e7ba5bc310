package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import kotlinx.coroutines.flow.Flow

/**
 * A map view that follows the screen's lifecycle (created, started, resumed... destroyed with it).
 */
@Composable
fun rememberMapViewWithLifeCycle(): MapView {
    val context = LocalContext.current
    // Remembered so that the same MapView, and the map inside it, survives recomposition.
    val mapView = remember { MapView(context) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the map view, so a new observer is created only for a new view.
    val observer = remember(mapView) { MapLifecycleObserver(mapView) }
    // Keyed on both: a new lifecycle or observer first disposes of the old registration, then adds
    // the new one.
    DisposableEffect(lifecycle, observer) {
        lifecycle.addObserver(observer)
        lifecycleObserverDisposable(lifecycle, observer)
    }
    return mapView
}

/** Lets the observer go when the composition leaves. */
fun lifecycleObserverDisposable(lifecycle: Lifecycle, observer: LifecycleEventObserver): DisposableEffectResult =
    object : DisposableEffectResult {
        override fun dispose() {
            lifecycle.removeObserver(observer)
        }
    }

/** Hands each value of [flow] to [observer] while [owner] is started. */
suspend fun <T> collectLifeCycleFlow(owner: LifecycleOwner, flow: Flow<T>, observer: (T) -> Unit) {
    // Collection is cancelled when the owner drops below STARTED and starts anew when it is
    // started again. This call suspends until the owner is destroyed.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect { observer(it) }
    }
}

/**
 * Sets up the map of the map sheet: its own controls for the position and zoom, and a tap that
 * closes the sheet ([onDismiss]) while [showSheet] holds. [showPrompt] keeps the map still (no
 * gestures) while a prompt covers it.
 */
fun setupGoogleMap(showSheet: Boolean, showPrompt: Boolean, googleMap: GoogleMap, context: Context, onDismiss: () -> Unit) {
    googleMap.uiSettings.isMyLocationButtonEnabled = true
    googleMap.uiSettings.isZoomControlsEnabled = true
    // While a prompt is shown, all gestures are off; otherwise all are back on.
    googleMap.uiSettings.setAllGesturesEnabled(!showPrompt)
    // The listener keeps the showSheet value passed now. A later change needs setupGoogleMap to be
    // called again.
    googleMap.setOnMapClickListener { if (showSheet) onDismiss() }
}
