/*
 * Holds every argument of one UserProfileToolbarHeader call so that Compose can repeat the call
 * with a new Composer. The constructor captures a modifier, two heights, the profile, a list, the
 * pager state, six booleans, two callbacks and two changed-flag masks. invoke copies these into
 * locals and forwards them in the same order. The only additions are the Composer and the two
 * normalized masks.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.model.userprofile.UserProfile;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UserProfileCollapsibleToolbarComposable implements Function2 {
    public final long collapsedHeight;
    public final boolean canEdit;
    public final int changedFlags;
    public final int changedFlags2;
    public final boolean isClubMember;
    public final boolean isCollapsed;
    public final boolean isOwnProfile;
    public final boolean isRefreshing;
    public final List items;
    public final Modifier modifier;
    public final PagerState pagerState;
    public final boolean showsTabs;
    public final long expandedHeight;
    public final Function1 onClick;
    public final Function1 onLongClick;
    public final UserProfile user;

    /**
     * The six booleans share a type, so swapping them at a call site compiles but misroutes flags.
     * z is isRefreshing, and z2 through z6 are isOwnProfile, isClubMember, isCollapsed, canEdit
     * and showsTabs. The first long is the expanded height and the second is the collapsed height.
     */
    public UserProfileCollapsibleToolbarComposable(Modifier modifier, long j, long j2, UserProfile userProfile, boolean z, List list, PagerState pagerState, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, Function1 function1, Function1 function12, int i, int i2) {
        this.modifier = modifier;
        this.expandedHeight = j;
        this.collapsedHeight = j2;
        this.user = userProfile;
        this.isRefreshing = z;
        this.items = list;
        this.pagerState = pagerState;
        this.isOwnProfile = z2;
        this.isClubMember = z3;
        this.isCollapsed = z4;
        this.canEdit = z5;
        this.showsTabs = z6;
        this.onClick = function1;
        this.onLongClick = function12;
        this.changedFlags = i;
        this.changedFlags2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the first mask gets its lowest bit set before updateChangedFlags normalizes it. The
        // second mask is normalized without the extra bit.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
        Modifier modifier = this.modifier;
        long j = this.expandedHeight;
        long j2 = this.collapsedHeight;
        UserProfile userProfile = this.user;
        boolean z = this.isRefreshing;
        List list = this.items;
        PagerState pagerState = this.pagerState;
        boolean z2 = this.isOwnProfile;
        boolean z3 = this.isClubMember;
        boolean z4 = this.isCollapsed;
        boolean z5 = this.canEdit;
        boolean z6 = this.showsTabs;
        Function1 function1 = this.onClick;
        Function1 function12 = this.onLongClick;
        // The fourteen captured values must stay in UserProfileToolbarHeader's parameter order.
        // The Composer follows them, and then the two normalized masks.
        UserProfileCollapsibleToolbarKt.UserProfileToolbarHeader(modifier, j, j2, userProfile, z, list, pagerState, z2, z3, z4, z5, z6, function1, function12, composer, updateChangedFlags, i);
        return Unit.INSTANCE;
    }
}
