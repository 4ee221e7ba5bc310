package velrato.android.credit_history.screen.credits.model

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.base.BaseViewModel

/**
 * The credit detail screen: loads the credit's changes and adjusts the credits, both through the
 * server, so both need a network.
 */
class CreditDetailViewModel(
    initialState: CreditDetailState,
    private val networkDetector: NetworkDetector,
    private val clubMemberCreditApiRequester: ClubMemberCreditApiRequester,
) : BaseViewModel<CreditDetailState>(MutableStateFlow(initialState)) {

    /**
     * CreditDetailState.dialogState holds these numbers and the screen matches on them.
     * Renumbering one changes which dialog that state opens.
     */
    enum class DialogState(val value: Int) {
        NONE(0),
        ADJUST_CREDITS(1),
        EXIT_CONFIRMATION(2),
        NETWORK_REQUIRED(3),
    }

    fun showDialog(dialogState: DialogState) {
        updateState(state.value.copy(dialogState = dialogState.value))
    }

    /**
     * Loads the credit's changes; without a network the screen shows the network dialog instead.
     */
    suspend fun observeState() {
        // With no credit there is nothing to ask for, and isLoading stays true.
        val credit = state.value.clubMemberCredit ?: return
        if (!networkDetector.isConnected()) {
            updateState(state.value.copy(isLoading = false, dialogState = DialogState.NETWORK_REQUIRED.value))
            return
        }
        val items = clubMemberCreditApiRequester.getHistory(credit)
        // A failed request (null) keeps the changes already shown and only sets hasError.
        updateState(state.value.copy(isLoading = false, hasError = items == null, items = items ?: state.value.items))
    }

    /**
     * Adds [amount] credits (takes them off when negative). Nothing is sent for 0, when the user
     * may not adjust these credits, or without a network.
     */
    fun adjustCredits(amount: Int, description: String?) {
        val current = state.value
        val credit = current.clubMemberCredit
        // An amount of 0 also covers input that did not parse as a number. In that case the adjust
        // dialog stays open.
        if (amount == 0 || credit == null || !current.allowAdjustments) return
        if (!networkDetector.isConnected()) {
            showDialog(DialogState.NETWORK_REQUIRED)
            return
        }
        // The user id comes from the state captured above, not from the state at the time the
        // reply arrives.
        viewModelScope.launch {
            val change = clubMemberCreditApiRequester.adjustCredits(credit, amount, description, current.currentUserId)
            updateState(
                if (change == null) {
                    // The dialog closes on failure too. The NONE state then drops the typed input.
                    state.value.copy(hasError = true, dialogState = DialogState.NONE.value)
                } else {
                    // The total grows by the server's change amount. The change goes first, so the
                    // list stays newest first.
                    state.value.copy(
                        clubMemberCredit = credit.copy(credits = credit.credits + change.amount),
                        items = listOf(change) + state.value.items,
                        hasError = false,
                        dialogState = DialogState.NONE.value,
                    )
                }
            )
        }
    }
}
