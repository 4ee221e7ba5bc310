package velrato.android.virtuagym.presentation.screen.settings.screen.grant_access

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessGrant
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor

/** Support access: the running grant (none: no access), whether a call runs, and why the last one failed. */
data class SettingsGrantAccessState(
    val grant: SupportAccessGrant? = null,
    val isLoading: Boolean = false,
    val isOffline: Boolean = false,
    val hasError: Boolean = false,
)

/**
 * Grants the support staff access to the account, or ends the running grant. Without network it
 * calls nothing and says so; a failed call keeps the last known grant and says it failed.
 */
class SettingsGrantAccessViewModel(
    private val networkDetector: NetworkDetector,
    private val supportAccessInteractor: SupportAccessInteractor,
) : BaseViewModel<SettingsGrantAccessState>(MutableStateFlow(SettingsGrantAccessState())) {

    fun load() = call { supportAccessInteractor.getActiveGrant() }

    fun setAccessGranted(granted: Boolean) {
        val grant = state.value.grant
        // A call is made only when the switch moves against the known state, that is on with no
        // grant or off with a grant. Any other combination does nothing.
        if (granted && grant == null) call { supportAccessInteractor.grantAccess() }
        // Revoking yields null, so on success the grant is cleared and the switch goes off.
        if (!granted && grant != null) call { supportAccessInteractor.revokeAccess(grant); null }
    }

    private fun call(block: suspend () -> SupportAccessGrant?) {
        // With no network nothing is called and nothing else changes: the grant and any earlier
        // error stay as they were.
        if (!networkDetector.isConnected()) return updateState(state.value.copy(isOffline = true))
        // The earlier offline and error flags are cleared before the call, so only the outcome of
        // this call is shown.
        updateState(state.value.copy(isLoading = true, isOffline = false, hasError = false))
        viewModelScope.launch {
            updateState(
                try {
                    // The block's result replaces the grant. A load with no running grant gives
                    // null, which turns the switch off.
                    state.value.copy(grant = block(), isLoading = false)
                } catch (e: Exception) {
                    // A failure keeps the last known grant and only sets the error flag.
                    state.value.copy(isLoading = false, hasError = true)
                }
            )
        }
    }
}

/** Reloads the grant each time the screen comes back to the front (a grant ends on its own). */
class GrantAccessObserver(private val viewModel: SettingsGrantAccessViewModel) : LifecycleEventObserver {
    /**
     * Only ON_RESUME triggers a reload; every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) viewModel.load()
    }
}
