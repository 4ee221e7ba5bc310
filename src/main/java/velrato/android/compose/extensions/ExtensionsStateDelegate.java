package velrato.android.compose.extensions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for ExtensionsState holding two ints, two flags, the changed mask and defaults.
 */
public final class ExtensionsStateDelegate implements Function2 {
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final int firstValue;
    public final int secondValue;
    public final int changed;
    public final int defaults;

    /**
     * Constructor order (ints, masks, then flags) differs from the call order in invoke; keep each
     * field mapped by name, not by position.
     */
    public ExtensionsStateDelegate(int i, int i2, int i3, int i4, boolean z, boolean z2) {
        this.firstValue = i;
        this.secondValue = i2;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.changed = i3;
        this.defaults = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        boolean z = this.secondFlag;
        int i = this.defaults;
        ExtensionsComposeKt.ExtensionsState(this.firstValue, this.secondValue, this.firstFlag, z, composer, updateChangedFlags, i);
        return Unit.INSTANCE;
    }
}
