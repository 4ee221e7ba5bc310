/*
 * Holds all state of the AI workout chat in one immutable value. This covers the message list,
 * loading, error and suggestion flags, the dialog and bottom sheet modes from
 * AiWorkoutChatViewModel, the difficulty and equipment choices, and the selected client and coach.
 * initialState is the starting point.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup

data class AiWorkoutChatState(
    val hasShownNetworkError: Boolean,
    val isCoachLoading: Boolean,
    val messages: List<AiChatMessage>,
    val dialogState: AiWorkoutChatViewModel.DialogState,
    val bottomSheetState: AiWorkoutChatViewModel.BottomSheetState,
    val isBottomSheetVisible: Boolean,
    val isKeyboardClosedDueToBottomSheet: Boolean,
    val hasReceivedError: Boolean,
    val shouldCancelSuggestionMessage: Boolean,
    val hasShownSuggestionMessage: Boolean,
    val prefilledUserInput: String?,
    val selectedDifficulty: Difficulty,
    val equipmentFilterSetup: EquipmentFilterSetup?,
    val isEquipmentBottomsheetClosing: Boolean,
    val selectedEquipment: List<FilterEquipmentItem>,
    val isInCoachingApp: Boolean,
    val clientInfo: ClientInfo,
    val selectedCoach: AvatarType,
    val clientSelectionDisabled: Boolean,
    val isProcessingWorkoutRequest: Boolean,
) {
    companion object {
        /**
         * Starts with no messages, no dialog or bottom sheet, every Boolean flag false, novice
         * difficulty, no equipment filter or selection, no prefilled input, a default ClientInfo
         * and the male coach avatar.
         */
        val initialState = AiWorkoutChatState(
            hasShownNetworkError = false,
            isCoachLoading = false,
            messages = emptyList(),
            dialogState = AiWorkoutChatViewModel.DialogState.NONE,
            bottomSheetState = AiWorkoutChatViewModel.BottomSheetState.NONE,
            isBottomSheetVisible = false,
            isKeyboardClosedDueToBottomSheet = false,
            hasReceivedError = false,
            shouldCancelSuggestionMessage = false,
            prefilledUserInput = null,
            hasShownSuggestionMessage = false,
            selectedDifficulty = Difficulty.NOVICE,
            equipmentFilterSetup = null,
            isEquipmentBottomsheetClosing = false,
            selectedEquipment = emptyList(),
            isInCoachingApp = false,
            clientInfo = ClientInfo(),
            selectedCoach = AvatarType.MALE,
            clientSelectionDisabled = false,
            isProcessingWorkoutRequest = false,
        )
    }
}
