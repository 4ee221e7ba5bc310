package velrato.android.features.ai_workout_generator.screen.chat.view;

import velrato.android.common.presentation.base.BaseViewModel;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;
import velrato.android.features.ai_workout_generator.screen.chat.model.ClientInfoType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Maps a variant index to a single view-model action. 0 means the action click, 1 through 4 all
 * dismiss, 5 sets one state flag, and 6 onward select a client info type. Any value of 11 or
 * higher falls through to CHRONIC_DISEASES.
 */
public final class ClientInfoClickAction implements Function0 {
    public final int variant;
    public final AiWorkoutChatViewModel viewModel;

    public ClientInfoClickAction(AiWorkoutChatViewModel aiWorkoutChatViewModel, int i) {
        this.variant = i;
        this.viewModel = aiWorkoutChatViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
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
                BaseViewModel aiWorkoutChatViewModel = this.viewModel;
                // Copies the current state, changing only the field that the 1040383 default mask
                // leaves unset, which is the one given true here. Every other argument is ignored,
                // so the defaults from the current state are kept.
                aiWorkoutChatViewModel.updateState(AiWorkoutChatState.copy((AiWorkoutChatState) aiWorkoutChatViewModel.state.getValue(), false, false, null, null, null, false, false, false, false, false, null, null, true, null, false, null, null, false, false, 1040383));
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
