package velrato.android.compose.extensions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ExtensionsBoolean keeping the value, flag, changed mask and defaults from the
 * first call.
 */
public final class ExtensionsBooleanDelegate implements Function2 {
    public final int value;
    public final boolean flag;
    public final int changed;
    public final int defaults;

    public ExtensionsBooleanDelegate(int i, boolean z, int i2, int i3) {
        this.value = i;
        this.flag = z;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        boolean z = this.flag;
        int i = this.defaults;
        // Argument order here is value, flag, composer, changed, defaults; the composer comes
        // before the changed mask, so keep this order when the target changes.
        ExtensionsComposeKt.ExtensionsBoolean(this.value, z, composer, updateChangedFlags, i);
        return Unit.INSTANCE;
    }
}
