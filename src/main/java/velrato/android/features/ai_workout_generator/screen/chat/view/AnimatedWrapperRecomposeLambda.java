/*
 * Stores the arguments of one of two composable calls and replays that call when invoked with a
 * Composer. The constructor used fixes the variant: the EnterTransition constructor sets 0 and
 * leads to the animated wrapper, and the Modifier constructor sets 1 and leads to the custom
 * Android view. The shared fields first and function hold different types per variant, and invoke
 * casts them back to match.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.animation.EnterTransition;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import velrato.android.compose.androidview.CustomAndroidViewKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AnimatedWrapperRecomposeLambda implements Function2 {
    public final int variant;
    /**
     * Either an EnterTransition for variant 0 or a Modifier for variant 1; only the matching
     * constructor keeps the cast in invoke valid.
     */
    public final Object first;
    public final Function function;
    public final boolean flag;
    public final int changedFlags;

    public AnimatedWrapperRecomposeLambda(boolean z, EnterTransition enterTransition, ComposableLambda composableLambda, int i) {
        this.variant = 0;
        this.flag = z;
        this.first = enterTransition;
        this.function = composableLambda;
        this.changedFlags = i;
    }

    public AnimatedWrapperRecomposeLambda(Modifier modifier, Function1 function1, boolean z, int i) {
        this.variant = 1;
        this.first = modifier;
        this.function = function1;
        this.flag = z;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        Integer num = (Integer) obj2;
        switch (i) {
            case 0:
                num.getClass();
                // Both branches set the lowest bit of the mask on every replay before
                // updateChangedFlags is applied.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AnimatedWrapperKt.AnimatedWrapper(this.flag, (EnterTransition) this.first, (ComposableLambda) this.function, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                num.intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CustomAndroidViewKt.CustomAndroidView((Modifier) this.first, (Function1) this.function, this.flag, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
