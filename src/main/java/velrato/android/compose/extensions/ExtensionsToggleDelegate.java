package velrato.android.compose.extensions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ExtensionsToggle; it has no defaults mask, so every argument is always passed
 * explicitly.
 */
public final class ExtensionsToggleDelegate implements Function2 {
    public final int value;
    public final boolean flag;
    public final int changed;

    public ExtensionsToggleDelegate(int i, boolean z, int i2) {
        this.value = i;
        this.flag = z;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Flag goes first and value after the composer, unlike field order; swapping them compiles
        // only if the types line up.
        ExtensionsComposeKt.ExtensionsToggle(this.flag, composer, this.value, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
