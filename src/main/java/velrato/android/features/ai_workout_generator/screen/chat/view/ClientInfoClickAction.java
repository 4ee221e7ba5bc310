/*
 * Maps a fixed variant number to one click action on the chat view model: 0 runs the main action,
 * 1 through 4 dismiss, 5 marks the equipment bottom sheet as closing, 6 through 10 report a client
 * info field, and any other value reports chronic diseases. Each call does a single view model
 * call or state update and returns Unit.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import velrato.android.common.presentation.base.BaseViewModel;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;
import velrato.android.features.ai_workout_generator.screen.chat.model.ClientInfoType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClientInfoClickAction implements Function0<Unit> {
    public final int variant;
    public final AiWorkoutChatViewModel viewModel;

    /**
     * The variant is the second argument and is not range-checked, so 11, 42 or -1 all fall
     * through to the chronic diseases branch.
     */
    public ClientInfoClickAction(AiWorkoutChatViewModel aiWorkoutChatViewModel, int i) {
        this.variant = i;
        this.viewModel = aiWorkoutChatViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.onActionClicked();
                return Unit.INSTANCE;
            case 1:
                this.viewModel.onDismissed();
                return Unit.INSTANCE;
            case 2:
                this.viewModel.onDismissed();
                return Unit.INSTANCE;
            case 3:
                this.viewModel.onDismissed();
                return Unit.INSTANCE;
            case 4:
                this.viewModel.onDismissed();
                return Unit.INSTANCE;
            case 5:
                // Held as BaseViewModel, which the assignment shows AiWorkoutChatViewModel
                // extends, so getState and updateState can be reached.
                BaseViewModel aiWorkoutChatViewModel = this.viewModel;
                // Copies the current state, changing only isEquipmentBottomsheetClosing to true.
                AiWorkoutChatState s = (AiWorkoutChatState) aiWorkoutChatViewModel.getState().getValue();
                // copy takes twenty positional arguments. The literal true is the fourteenth,
                // between the equipment filter setup and the selected equipment, so any added or
                // reordered state field must be mirrored here.
                aiWorkoutChatViewModel.updateState(s.copy(s.getHasShownNetworkError(), s.isCoachLoading(), s.getMessages(), s.getDialogState(), s.getBottomSheetState(), s.isBottomSheetVisible(), s.isKeyboardClosedDueToBottomSheet(), s.getHasReceivedError(), s.getShouldCancelSuggestionMessage(), s.getHasShownSuggestionMessage(), s.getPrefilledUserInput(), s.getSelectedDifficulty(), s.getEquipmentFilterSetup(), true, s.getSelectedEquipment(), s.isInCoachingApp(), s.getClientInfo(), s.getSelectedCoach(), s.getClientSelectionDisabled(), s.isProcessingWorkoutRequest()));
                return Unit.INSTANCE;
            case 6:
                this.viewModel.onClientInfoClicked(ClientInfoType.AGE);
                return Unit.INSTANCE;
            case 7:
                this.viewModel.onClientInfoClicked(ClientInfoType.WEIGHT);
                return Unit.INSTANCE;
            case 8:
                this.viewModel.onClientInfoClicked(ClientInfoType.HEIGHT);
                return Unit.INSTANCE;
            case 9:
                this.viewModel.onClientInfoClicked(ClientInfoType.GOAL);
                return Unit.INSTANCE;
            case 10:
                this.viewModel.onClientInfoClicked(ClientInfoType.INJURIES);
                return Unit.INSTANCE;
            default:
                this.viewModel.onClientInfoClicked(ClientInfoType.CHRONIC_DISEASES);
                return Unit.INSTANCE;
        }
    }
}
