/*
 * Stores the inputs of BrandedDashedBorderActionButton so the Compose runtime can call it again on
 * recomposition. invoke rebuilds the change flags from the stored bitmask and passes the same
 * modifier, icon, text, colour, border width and click handler, with the defaults mask, to the
 * button.
 */
package velrato.android.compose.button;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BrandedDashedBorderButtonLambda implements Function2 {
    public final Modifier modifier;
    public final Integer iconResId;
    public final String text;
    public final long color;
    public final float borderWidth;
    public final Function0 onClick;
    public final int changed;
    /**
     * Marks which optional parameters used their defaults; it goes to the button unchanged on
     * every run.
     */
    public final int defaults;

    public BrandedDashedBorderButtonLambda(Modifier modifier, Integer iconResId, String text, long color, float borderWidth, Function0 onClick, int changed, int defaults) {
        this.modifier = modifier;
        this.iconResId = iconResId;
        this.text = text;
        this.color = color;
        this.borderWidth = borderWidth;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // Bit 0 is ORed in so the rerun counts as forced and the button body is not skipped.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        Function0 onClick = this.onClick;
        int defaults = this.defaults;
        BrandedDashedBorderActionButtonKt.BrandedDashedBorderActionButton(this.modifier, this.iconResId, this.text, this.color, this.borderWidth, onClick, composer, changedFlags, defaults);
        return Unit.INSTANCE;
    }
}
