/*
 * Replays a CoachMessageRow call for the Compose runtime. The constructor captures every argument
 * plus the caller's changed and defaults masks, and invoke passes them back in the same order
 * together with the composer the runtime supplies.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.model.avatartype.AvatarType;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CoachMessageRowLambda implements Function2 {
    public final Modifier modifier;
    public final String message;
    public final boolean showAvatar;
    public final boolean isTyping;
    public final boolean isLast;
    public final AvatarType avatarType;
    public final AiWorkoutChatState state;
    public final AccentColor accentColor;
    public final AiWorkoutChatViewModel viewModel;
    public final int changed;
    /**
     * Bitmask of the parameters the original call left at their default values; it is forwarded as
     * is, so the re-run resolves the same defaults.
     */
    public final int defaults;

    public CoachMessageRowLambda(Modifier modifier, String message, boolean showAvatar, boolean isTyping, boolean isLast, AvatarType avatarType, AiWorkoutChatState state, AccentColor accentColor, AiWorkoutChatViewModel viewModel, int changed, int defaults) {
        this.modifier = modifier;
        this.message = message;
        this.showAvatar = showAvatar;
        this.isTyping = isTyping;
        this.isLast = isLast;
        this.avatarType = avatarType;
        this.state = state;
        this.accentColor = accentColor;
        this.viewModel = viewModel;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The captured changed mask, with its lowest bit set and normalized by updateChangedFlags,
        // stands in for the Integer the runtime passes to invoke.
        int changedFlags = this.changed | 1;
        // Argument order must match CoachMessageRow's parameter list; showAvatar, isTyping and
        // isLast share a type, so swapping them would still compile.
        CoachMessageRowKt.CoachMessageRow(this.modifier, this.message, this.showAvatar, this.isTyping, this.isLast, this.avatarType, this.state, this.accentColor, this.viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags), this.defaults);
        return Unit.INSTANCE;
    }
}
