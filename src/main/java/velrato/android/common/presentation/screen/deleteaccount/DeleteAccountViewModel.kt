package velrato.android.common.presentation.screen.deleteaccount

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R

/** Deleting the account: whether the confirmation is open, whether the call runs, and the error to show. */
data class DeleteAccountState(val isConfirming: Boolean = false, val isDeleting: Boolean = false, val error: String? = null)

/**
 * Deletes the user's account on the server after a confirmation; then the session ends (the
 * user's data is cleared) and the start screen opens. Without network, or when the server
 * refuses, it says so and the user stays signed in.
 */
class DeleteAccountViewModel(
    private val fitnessApiClient: FitnessApiClient,
    private val sessionHandler: SessionHandler,
    private val navigator: Navigator,
    private val resourceRetriever: ResourceRetriever,
    private val networkDetector: NetworkDetector,
) : BaseViewModel<DeleteAccountState>(MutableStateFlow(DeleteAccountState())) {

    /**
     * Opening or closing the confirmation clears any shown error and keeps isDeleting as it is.
     */
    fun setConfirming(confirming: Boolean) = updateState(state.value.copy(isConfirming = confirming, error = null))

    fun deleteAccount() {
        if (!networkDetector.isConnected()) {
            // A whole new state: the confirmation closes and no call is made.
            return updateState(DeleteAccountState(error = resourceRetriever.getString(R.string.no_network_connection)))
        }
        // Replacing the state closes the confirmation and clears any error while the call runs.
        updateState(DeleteAccountState(isDeleting = true))
        viewModelScope.launch {
            try {
                // Any exception here ends in the error state and skips the log-out.
                fitnessApiClient.accountApiClient.value.deleteAccount().bodyOrThrow()
            } catch (e: Exception) {
                return@launch updateState(DeleteAccountState(error = resourceRetriever.getString(R.string.settings_call_failed)))
            }
            // The log-out happens only after the server accepted, and before the start screen
            // opens, so that screen finds no session.
            sessionHandler.logOut()
            navigator.openStartScreen(null)
        }
    }
}
