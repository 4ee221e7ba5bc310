/*
 * Replays one of two composable calls from arguments captured at construction, once invoke is
 * handed a Composer. The constructor used fixes kind, and invoke dispatches on it. Kind 0 calls
 * RoundedCheckBox with a Function1 callback, and kind 1 calls NoNetworkState with a ScrollState.
 * Both kinds share the untyped target field, which invoke casts back to match kind.
 */
package velrato.android.compose.checkbox;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.compose.emptystate.NoNetworkStateKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Recompose callback that calls a composable again with its captured arguments.
 * Kind 0 restarts RoundedCheckBox, kind 1 restarts NoNetworkState.
 */
public final class RoundedCheckBoxLambda implements Function2 {
    /**
     * Only the constructors set this, to 0 for the callback overload and 1 for the ScrollState
     * overload. invoke treats any value other than 0 like 1.
     */
    public final int kind;
    public final Modifier modifier;
    public final long color;
    public final int changedFlags;
    public final int defaultFlags;
    /**
     * Holds the onCheckedChange Function1 when kind is 0 and the ScrollState when kind is 1. Since
     * invoke casts by kind, the constructor that sets kind must also be the one that fills this
     * slot, or the cast throws ClassCastException.
     */
    public final Object target;
    public final boolean checked;

    /**
     * The parameters come in NoNetworkState's order, with color before ScrollState and checked
     * last. The callback overload instead takes checked second, as RoundedCheckBox does.
     */
    public RoundedCheckBoxLambda(Modifier modifier, long color, ScrollState scrollState, boolean checked, int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.modifier = modifier;
        this.color = color;
        this.target = scrollState;
        this.checked = checked;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public RoundedCheckBoxLambda(Modifier modifier, boolean checked, long color, Function1 onCheckedChange, int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.modifier = modifier;
        this.checked = checked;
        this.color = color;
        this.target = onCheckedChange;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                Modifier modifier = this.modifier;
                int flags = this.changedFlags;
                RoundedCheckBoxKt.RoundedCheckBox(modifier, this.checked, this.color, (Function1) this.target, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                Modifier modifier = this.modifier;
                int flags = this.changedFlags;
                NoNetworkStateKt.NoNetworkState(modifier, this.color, (ScrollState) this.target, this.checked, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
