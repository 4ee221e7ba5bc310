/*
 * Replays a WorkoutResultMessage call for the Compose runtime. It forwards the captured modifier,
 * message, avatar type, click action and isLatest flag together with the composer passed to
 * invoke.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.model.avatartype.AvatarType;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for WorkoutResultMessage; every parameter is passed explicitly, so its defaults
 * mask is 0.
 */
public final class WorkoutResultMessageLambda implements Function2 {
    public final Modifier modifier;
    public final AiChatMessage message;
    public final AvatarType avatarType;
    public final Function0 onClick;
    /**
     * Passed through as the fifth argument; it is the one captured value that
     * WorkoutResultMessageAltLambda does not carry.
     */
    public final boolean isLatest;
    public final int changed;

    public WorkoutResultMessageLambda(Modifier modifier, AiChatMessage message, AvatarType avatarType, Function0 onClick, boolean isLatest, int changed) {
        this.modifier = modifier;
        this.message = message;
        this.avatarType = avatarType;
        this.onClick = onClick;
        this.isLatest = isLatest;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Sets the lowest bit of the captured mask and normalizes it with updateChangedFlags,
        // replacing the Integer the runtime hands to invoke.
        int changedFlags = this.changed | 1;
        WorkoutResultMessageKt.WorkoutResultMessage(this.modifier, this.message, this.avatarType, this.onClick, this.isLatest, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags), 0);
        return Unit.INSTANCE;
    }
}
