package velrato.android.credit_history.screen.credits.model

import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem

/**
 * What the credit detail screen shows: the member's credit, its changes ([items], newest first),
 * whether the user may adjust it, and the open dialog ([dialogState], one of
 * [CreditDetailViewModel.DialogState]'s values, 0 for none).
 */
data class CreditDetailState(
    val clubMemberCredit: ClubMemberCredit?,
    val allowAdjustments: Boolean,
    val currentUserId: Int,
    val items: List<ClubMemberCreditHistoryItem>,
    val isLoading: Boolean,
    val hasError: Boolean,
    val dialogState: Int,
) {
    companion object {
        /**
         * isLoading starts true until the first history request answers. While clubMemberCredit is
         * null, the detail screen draws nothing and observeState asks nothing.
         */
        val initialState = CreditDetailState(
            clubMemberCredit = null,
            allowAdjustments = false,
            currentUserId = 0,
            items = emptyList(),
            isLoading = true,
            hasError = false,
            dialogState = 0,
        )
    }
}
