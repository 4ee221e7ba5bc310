/*
 * Holds a message text, a primary color and a changed mask, and when invoked with a Composer calls
 * one of two composables with them, chosen by a fixed variant: 0 draws the user message content
 * and any other value draws the user message row.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import velrato.android.common.domain.branding.PrimaryColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AiWorkoutChatHeaderLambda implements Function2 {
    public final int variant;
    public final int changedFlags;
    public final PrimaryColor primaryColor;
    public final String text;

    /**
     * The third argument is the changed mask and the fourth the variant, so new
     * AiWorkoutChatHeaderLambda(text, color, 0, 1) renders a message row with mask 0.
     */
    public AiWorkoutChatHeaderLambda(String str, PrimaryColor primaryColor, int i, int i2) {
        this.variant = i2;
        this.text = str;
        this.primaryColor = primaryColor;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                String userMessage = this.text;
                PrimaryColor primaryColor = this.primaryColor;
                // OR-ing 1 sets the lowest bit of the mask, which Compose treats as its force
                // flag, before updateChangedFlags adjusts it for this call.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AiWorkoutChatScreenKt.UserMessageContent(userMessage, primaryColor, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                String text2 = this.text;
                PrimaryColor primaryColor2 = this.primaryColor;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AiWorkoutChatScreenKt.UserMessageRow(text2, primaryColor2, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
