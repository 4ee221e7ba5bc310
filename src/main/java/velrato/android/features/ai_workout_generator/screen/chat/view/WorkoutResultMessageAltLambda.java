/*
 * Replays a WorkoutResultMessageContent call for the Compose runtime from a captured modifier,
 * message, avatar type, click action and changed mask. variant is supplied by the caller, yet both
 * branches of invoke make the identical call with identical arguments.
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

public final class WorkoutResultMessageAltLambda implements Function2 {
    public final int variant;
    public final Modifier modifier;
    public final AiChatMessage message;
    public final AvatarType avatarType;
    public final Function0 onClick;
    public final int changed;

    /**
     * Unlike the other restart lambdas here, variant is taken as the last constructor argument,
     * after changed, instead of being fixed by the constructor.
     */
    public WorkoutResultMessageAltLambda(Modifier modifier, AiChatMessage message, AvatarType avatarType, Function0 onClick, int changed, int variant) {
        this.variant = variant;
        this.modifier = modifier;
        this.message = message;
        this.avatarType = avatarType;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.variant) {
            case 0: {
                // No defaults mask is captured or forwarded; only changed is forwarded, with its
                // lowest bit set and normalized by updateChangedFlags.
                int changedFlags = this.changed | 1;
                WorkoutResultMessageKt.WorkoutResultMessageContent(this.modifier, this.message, this.avatarType, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags));
                return Unit.INSTANCE;
            }
            default: {
                int changedFlags = this.changed | 1;
                WorkoutResultMessageKt.WorkoutResultMessageContent(this.modifier, this.message, this.avatarType, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags));
                return Unit.INSTANCE;
            }
        }
    }
}
