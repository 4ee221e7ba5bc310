/*
 * Captures every argument of one OutlineChip call, including the changed and default bit masks,
 * and replays that call when invoke receives a Composer. All fields are final, so each replay
 * repeats the same arguments.
 */
package velrato.android.compose.chip;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Recompose callback that calls OutlineChip again with its captured arguments. */
public final class OutlineChipLambda implements Function2 {
    public final Modifier modifier;
    public final String text;
    public final Painter startIcon;
    public final Painter endIcon;
    public final String subtitle;
    public final long color;
    public final boolean enabled;
    public final FontWeight fontWeight;
    public final Function0 onClick;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Arguments arrive in OutlineChip's own parameter order and are read back in that order.
     * Adding a chip parameter therefore means adding a field here and updating both this
     * constructor and invoke.
     */
    public OutlineChipLambda(Modifier modifier, String text, Painter startIcon, Painter endIcon, String subtitle, long color, boolean enabled, FontWeight fontWeight, Function0 onClick, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.text = text;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.subtitle = subtitle;
        this.color = color;
        this.enabled = enabled;
        this.fontWeight = fontWeight;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        Modifier modifier = this.modifier;
        String text = this.text;
        Painter startIcon = this.startIcon;
        Painter endIcon = this.endIcon;
        String subtitle = this.subtitle;
        long color = this.color;
        boolean enabled = this.enabled;
        FontWeight fontWeight = this.fontWeight;
        Function0 onClick = this.onClick;
        int flags = this.changedFlags;
        OutlineChipKt.OutlineChip(modifier, text, startIcon, endIcon, subtitle, color, enabled, fontWeight, onClick, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
