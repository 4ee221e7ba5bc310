/*
 * Captures everything the filters component needs, from the chat activity and view model to the
 * keyboard controller, focus manager, coroutine scope and accent color. On each invocation it
 * calls AiWorkoutChatScreenKt.FiltersComponent with those values, taking the Composer from the
 * first invoke argument.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import velrato.android.common.domain.branding.AccentColor;
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ChatScreenRecomposeLambda implements Function2 {
    public final AiWorkoutChatActivity activity;
    public final AiWorkoutChatState state;
    public final AiWorkoutChatViewModel viewModel;
    public final SoftwareKeyboardController keyboardController;
    /**
     * A snapshot taken at construction, so a later change in keyboard visibility is not seen here
     * until a new instance is built.
     */
    public final boolean isKeyboardVisible;
    public final FocusManager focusManager;
    public final CoroutineScope scope;
    public final AccentColor accentColor;
    public final Modifier modifier;
    public final String label;
    public final int changedFlags;

    /**
     * Arguments are stored as given, without checks, and passed on as they are.
     */
    public ChatScreenRecomposeLambda(AiWorkoutChatActivity aiWorkoutChatActivity, AiWorkoutChatState aiWorkoutChatState, AiWorkoutChatViewModel aiWorkoutChatViewModel, SoftwareKeyboardController softwareKeyboardController, boolean z, FocusManager focusManager, CoroutineScope coroutineScope, AccentColor accentColor, Modifier modifier, String str, int i) {
        this.activity = aiWorkoutChatActivity;
        this.state = aiWorkoutChatState;
        this.viewModel = aiWorkoutChatViewModel;
        this.keyboardController = softwareKeyboardController;
        this.isKeyboardVisible = z;
        this.focusManager = focusManager;
        this.scope = coroutineScope;
        this.accentColor = accentColor;
        this.modifier = modifier;
        this.label = str;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Setting bit 0 of the stored mask before updateChangedFlags marks the replayed call as
        // forced, so its body runs instead of being skipped for unchanged inputs.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // Argument order mirrors the constructor's, with the Composer and the adjusted mask
        // appended last, as the Compose calling convention requires.
        AiWorkoutChatScreenKt.FiltersComponent(this.activity, this.state, this.viewModel, this.keyboardController, this.isKeyboardVisible, this.focusManager, this.scope, this.accentColor, this.modifier, this.label, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
