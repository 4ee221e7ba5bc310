/*
 * Re-runs the LimitedDevicesGuardScreen composable with the Composer it is given, using the
 * changed-flags mask captured at construction so Compose can restart that screen.
 */
package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LimitedDevicesGuardContent implements Function2 {
    public final int changedFlags;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The Integer argument above is only unboxed and then ignored, so any other type throws
        // ClassCastException. The mask gets its lowest bit set before updateChangedFlags
        // normalizes it.
        LimitedDevicesGuardScreenKt.LimitedDevicesGuardScreen(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }

    public LimitedDevicesGuardContent(int i) {
        this.changedFlags = i;
    }
}
