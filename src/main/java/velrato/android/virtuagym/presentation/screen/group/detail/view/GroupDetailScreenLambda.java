/*
 * Compose restart callback that calls GroupDetailContent again with the arguments captured at the
 * first call. The runtime calls invoke with a Composer and an int. The lambda rebuilds the changed
 * mask from its stored flags before calling through, so each recomposition repeats the original
 * call with the same page title, pop flag, deeplink handler and id.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GroupDetailScreenLambda implements Function2 {
    public final boolean canPop;
    public final DeeplinkHandler deeplinkHandler;
    public final int mode;
    public final int flags;
    public final long id;
    public final String pageTitle;

    public GroupDetailScreenLambda(String str, boolean z, DeeplinkHandler deeplinkHandler, long j, int i, int i2) {
        this.mode = i2;
        this.pageTitle = str;
        this.canPop = z;
        this.deeplinkHandler = deeplinkHandler;
        this.id = j;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The lowest bit is ORed into the stored flags before updateChangedFlags adjusts
                // the mask for the restarted call; for example stored flags of 0 become 1 before
                // the adjustment.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                GroupDetailScreenKt.GroupDetailContent(this.pageTitle, this.canPop, this.deeplinkHandler, this.id, composer, updateChangedFlags);
                return Unit.INSTANCE;
            // Any mode other than 0 lands here and makes exactly the same call.
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                GroupDetailScreenKt.GroupDetailContent(this.pageTitle, this.canPop, this.deeplinkHandler, this.id, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
