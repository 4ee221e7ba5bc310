/*
 * Keeps every argument of RoundedActionButton so the Compose runtime can call it again with the
 * same values when its scope recomposes. invoke turns the two stored change words into fresh flags
 * and forwards them, the defaults mask and all eleven button parameters in the button's own order.
 */
package velrato.android.compose.button;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RoundedActionButtonLambda implements Function2 {
    public final Modifier modifier;
    public final boolean enabled;
    public final Integer iconResId;
    public final String text;
    public final long backgroundColor;
    public final long contentColor;
    public final TextStyle textStyle;
    public final boolean isLoading;
    public final boolean isOutlined;
    public final float cornerRadius;
    public final Function0 onClick;
    public final int changed;
    /**
     * Second change word for the parameters that do not fit in changed; unlike changed, it gets no
     * forced bit.
     */
    public final int changed1;
    /**
     * Defaults mask telling RoundedActionButton which optional parameters were left at their
     * defaults; forwarded unchanged.
     */
    public final int defaults;

    public RoundedActionButtonLambda(Modifier modifier, boolean enabled, Integer iconResId, String text, long backgroundColor, long contentColor, TextStyle textStyle, boolean isLoading, boolean isOutlined, float cornerRadius, Function0 onClick, int changed, int changed1, int defaults) {
        this.modifier = modifier;
        this.enabled = enabled;
        this.iconResId = iconResId;
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
        this.textStyle = textStyle;
        this.isLoading = isLoading;
        this.isOutlined = isOutlined;
        this.cornerRadius = cornerRadius;
        this.onClick = onClick;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // ORing 1 into the first word forces the button body to run, and the second word is only
        // passed through updateChangedFlags.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int changedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        Function0 onClick = this.onClick;
        int defaults = this.defaults;
        // Two longs (backgroundColor, contentColor) and two booleans (isLoading, isOutlined) sit
        // next to each other, so their order here must match the button's parameters exactly.
        RoundedActionButtonKt.RoundedActionButton(this.modifier, this.enabled, this.iconResId, this.text, this.backgroundColor, this.contentColor, this.textStyle, this.isLoading, this.isOutlined, this.cornerRadius, onClick, composer, changedFlags, changedFlags1, defaults);
        return Unit.INSTANCE;
    }
}
