/*
 * Opens the equipment filter from the chat screen. Each click is logged. When the captured chat
 * state carries an equipment filter setup, a coroutine is launched in the captured scope that
 * calls showEquipmentFilter with the keyboard visibility, keyboard controller, focus manager, view
 * model, activity and that setup. Without a setup, the click is only logged.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup;
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;
import velrato.android.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class ShowEquipmentFilterClickAction implements Function0 {
    /**
     * Captured at construction, so the setup checked on click is the one present when this action
     * was built.
     */
    public final AiWorkoutChatState state;
    public final CoroutineScope scope;
    public final boolean isKeyboardVisible;
    public final SoftwareKeyboardController keyboardController;
    public final FocusManager focusManager;
    public final AiWorkoutChatViewModel viewModel;
    public final AiWorkoutChatActivity activity;

    public ShowEquipmentFilterClickAction(AiWorkoutChatState aiWorkoutChatState, CoroutineScope coroutineScope, boolean z, SoftwareKeyboardController softwareKeyboardController, FocusManager focusManager, AiWorkoutChatViewModel aiWorkoutChatViewModel, AiWorkoutChatActivity aiWorkoutChatActivity) {
        this.state = aiWorkoutChatState;
        this.scope = coroutineScope;
        this.isKeyboardVisible = z;
        this.keyboardController = softwareKeyboardController;
        this.focusManager = focusManager;
        this.viewModel = aiWorkoutChatViewModel;
        this.activity = aiWorkoutChatActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Logged before the null check, so a click is recorded even when no filter can be shown.
        Logger.log("AiWorkoutChatActivity showEquipmentFilter clicked", "bottomsheet");
        EquipmentFilterSetup equipmentFilterSetup = this.state.getEquipmentFilterSetup();
        // A null setup leaves nothing to show, so the launch is skipped and Unit is returned.
        if (equipmentFilterSetup != null) {
            AiWorkoutChatViewModel aiWorkoutChatViewModel = this.viewModel;
            FocusManager focusManager = this.focusManager;
            boolean z = this.isKeyboardVisible;
            SoftwareKeyboardController softwareKeyboardController = this.keyboardController;
            AiWorkoutChatActivity activity = this.activity;
            // Copying the fields into locals first lets the lambda capture plain values. launch
            // returns immediately, so invoke does not wait for the filter to appear.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ShowEquipmentFilterKt.showEquipmentFilter(z, softwareKeyboardController, focusManager, aiWorkoutChatViewModel, activity, equipmentFilterSetup, continuation));
        }
        return Unit.INSTANCE;
    }
}
