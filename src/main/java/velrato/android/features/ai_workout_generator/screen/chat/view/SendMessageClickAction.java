/*
 * Handles the send button of the chat input. While a workout request is being processed, it
 * launches a conversation reset instead of sending. Otherwise it sends the typed text if it is not
 * blank, hides the keyboard when a controller is present, and clears the input. Both paths run the
 * view model work in a coroutine in the captured scope and return at once.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.text.input.TextFieldValue;

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class SendMessageClickAction implements Function0 {
    /**
     * A snapshot of the chat state taken when the action was built; the processing check reads
     * this copy, not the view model's current state.
     */
    public final AiWorkoutChatState state;
    public final CoroutineScope scope;
    public final MutableState textFieldValue;
    public final SoftwareKeyboardController keyboardController;
    public final AiWorkoutChatViewModel viewModel;

    public SendMessageClickAction(AiWorkoutChatState aiWorkoutChatState, CoroutineScope coroutineScope, MutableState mutableState, SoftwareKeyboardController softwareKeyboardController, AiWorkoutChatViewModel aiWorkoutChatViewModel) {
        this.state = aiWorkoutChatState;
        this.scope = coroutineScope;
        this.textFieldValue = mutableState;
        this.keyboardController = softwareKeyboardController;
        this.viewModel = aiWorkoutChatViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AiWorkoutChatViewModel aiWorkoutChatViewModel = this.viewModel;
        boolean z = this.state.isProcessingWorkoutRequest();
        CoroutineScope coroutineScope = this.scope;
        MutableState mutableState = this.textFieldValue;
        // While a request is processing, any typed text stays in the field and is not sent.
        if (z) {
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> { SendMessageActionsKt.onResetConversation(aiWorkoutChatViewModel); return Unit.INSTANCE; });
        } else if (!StringsKt.isBlank(((TextFieldValue) mutableState.getValue()).getText())) {
            SoftwareKeyboardController softwareKeyboardController = this.keyboardController;
            if (softwareKeyboardController != null) {
                softwareKeyboardController.hide();
            }
            // The text is copied into a local before the field is reset below, so the coroutine
            // sends what was typed, for example "leg day", even though the field is emptied right
            // after launch.
            String text = ((TextFieldValue) mutableState.getValue()).getText();
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SendMessageActionsKt.sendMessage(aiWorkoutChatViewModel, text, continuation));
            mutableState.setValue(SendMessageActionsKt.emptyInput());
        }
        return Unit.INSTANCE;
    }
}
