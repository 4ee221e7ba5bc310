/*
 * Captures one ClientInfoChip call, including the caller's changed and defaults masks, so the
 * Compose runtime can re-run it through invoke, with the composer it supplies, when the chip's
 * scope recomposes.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ClientInfoChipsLambda implements Function2 {
    public final Modifier modifier;
    public final String title;
    public final String subtitle;
    public final Painter icon;
    public final String iconDescription;
    /**
     * The color is held as a raw long and forwarded to ClientInfoChip in the same position it
     * arrived in.
     */
    public final long color;
    public final boolean isSelected;
    public final boolean isEnabled;
    public final Function0 onClick;
    public final int changed;
    /**
     * Forwarded unchanged, unlike changed, so parameters that the first call left at their
     * defaults stay defaulted on every re-run.
     */
    public final int defaults;

    public ClientInfoChipsLambda(Modifier modifier, String title, String subtitle, Painter icon, String iconDescription, long color, boolean isSelected, boolean isEnabled, Function0 onClick, int changed, int defaults) {
        this.modifier = modifier;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.iconDescription = iconDescription;
        this.color = color;
        this.isSelected = isSelected;
        this.isEnabled = isEnabled;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Sets the lowest bit of the captured mask, which updateChangedFlags then adjusts; the
        // result replaces the changed value handed to invoke.
        int changedFlags = this.changed | 1;
        ClientInfoChipsKt.ClientInfoChip(this.modifier, this.title, this.subtitle, this.icon, this.iconDescription, this.color, this.isSelected, this.isEnabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags), this.defaults);
        return Unit.INSTANCE;
    }
}
