/*
 * Captures one Dropdown call's arguments and both bit masks, and replays that call with a Composer
 * each time invoke runs.
 */
package velrato.android.compose.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Recompose callback that calls Dropdown again with its captured arguments. */
public final class DropdownLambda implements Function2 {
    public final Modifier modifier;
    public final String text;
    /**
     * Typed as the Color class, unlike the long colors kept by the checkbox and chip callbacks,
     * and handed to Dropdown in that form.
     */
    public final Color color;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changedFlags;
    public final int defaultFlags;

    public DropdownLambda(Modifier modifier, String text, Color color, boolean enabled, Function0 onClick, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.text = text;
        this.color = color;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        Modifier modifier = this.modifier;
        String text = this.text;
        Color color = this.color;
        boolean enabled = this.enabled;
        Function0 onClick = this.onClick;
        int flags = this.changedFlags;
        DropdownKt.Dropdown(modifier, text, color, enabled, onClick, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
