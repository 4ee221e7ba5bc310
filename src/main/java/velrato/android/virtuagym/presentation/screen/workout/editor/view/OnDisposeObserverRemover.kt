package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

/**
 * Removes the lifecycle observer from the [LifecycleOwner] when disposed.
 */
class OnDisposeObserverRemover(
    private val owner: LifecycleOwner,
    private val observer: androidx.navigation.a,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition, so the observer does not outlive the composable
     * that registered it.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
