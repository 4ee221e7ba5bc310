/*
 * Two one-argument effects chosen by kind. Kind 0 adds the observer to the lifecycle and returns
 * the result of lifecycleObserverDisposable for that pair. Any other kind takes the measured
 * layout height in pixels, converts it to Dp with the given Density, stores it in the state and
 * returns Unit.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleEffectLambda(
    private val kind: Int,
    private val owner: Any,
    private val sink: Any,
) : (Any) -> Any {
    override fun invoke(arg: Any): Any = when (kind) {
        0 -> {
            val lifecycle = owner as Lifecycle
            val observer = sink as LifecycleEventObserver
            lifecycle.addObserver(observer)
            lifecycleObserverDisposable(lifecycle, observer)
        }
        else -> {
            val h = (arg as LayoutCoordinates).size.height
            val dp = with(owner as Density) { h.toDp() }
            val state = sink as MutableState<Dp>
            state.value = dp
            Unit
        }
    }
}
