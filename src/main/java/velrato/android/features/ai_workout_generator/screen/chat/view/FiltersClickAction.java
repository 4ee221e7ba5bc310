/*
 * Wraps a click handler that starts a filters effect coroutine. Each invocation builds a new
 * AiWorkoutChatFiltersEffect from the captured keyboard visibility, keyboard controller, focus
 * manager and view model, and launches it in the captured scope.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class FiltersClickAction implements Function0 {
    public final CoroutineScope scope;
    /**
     * Captured when the action is built, so the effect sees the visibility at that moment, not at
     * click time.
     */
    public final boolean isKeyboardVisible;
    public final SoftwareKeyboardController keyboardController;
    public final FocusManager focusManager;
    public final AiWorkoutChatViewModel viewModel;

    public FiltersClickAction(CoroutineScope coroutineScope, boolean z, SoftwareKeyboardController softwareKeyboardController, FocusManager focusManager, AiWorkoutChatViewModel aiWorkoutChatViewModel) {
        this.scope = coroutineScope;
        this.isKeyboardVisible = z;
        this.keyboardController = softwareKeyboardController;
        this.focusManager = focusManager;
        this.viewModel = aiWorkoutChatViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AiWorkoutChatViewModel aiWorkoutChatViewModel = this.viewModel;
        FocusManager focusManager = this.focusManager;
        boolean z = this.isKeyboardVisible;
        SoftwareKeyboardController softwareKeyboardController = this.keyboardController;
        AiWorkoutChatFiltersEffect aiWorkoutChatFiltersEffect = new AiWorkoutChatFiltersEffect(z, softwareKeyboardController, focusManager, aiWorkoutChatViewModel);
        // launch returns at once without waiting for the effect. The empty context adds nothing to
        // the scope's own context, and DEFAULT schedules the coroutine immediately. The effect
        // object itself is the suspend block given to launch.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, aiWorkoutChatFiltersEffect);
        return Unit.INSTANCE;
    }
}
