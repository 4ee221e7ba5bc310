package velrato.android.common.presentation.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Base of the view models that hold one immutable screen state [S] and replace it as a whole.
 */
abstract class BaseViewModel<S>(private val mutableStateFlow: MutableStateFlow<S>) : ViewModel() {

    val state: StateFlow<S> = mutableStateFlow

    /**
     * StateFlow drops a value equal to the current one, so an equal state notifies no collector
     * and recomposes nothing.
     */
    fun updateState(state: S) {
        mutableStateFlow.value = state
    }

    /**
     * The current state, recomposing the caller whenever it changes.
     */
    @Composable
    fun collectState(): S = state.collectAsState().value
}
