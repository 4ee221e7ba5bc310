/*
 * Holds every argument of one UserProfileCollapsibleToolbar call so that Compose can repeat it
 * with a new Composer. Eighteen values are captured at construction: the profile, scaffold state,
 * two modifiers, name, subtitle, two heights, a list, the pager state, five booleans, the selected
 * tab and two callbacks. invoke forwards them unchanged, followed by the Composer and two
 * normalized changed-flag masks. It differs from UserProfileCollapsibleToolbarComposable, which
 * targets UserProfileToolbarHeader and carries no scaffold state, texts or selected tab.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.model.userprofile.UserProfile;
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UserProfileCollapsingScaffoldComposable implements Function2 {
    public final long collapsedHeight;
    public final Modifier contentModifier;
    public final boolean canEdit;
    public final int changedFlags;
    public final int changedFlags2;
    public final boolean isClubMember;
    public final boolean isCollapsed;
    public final boolean isOwnProfile;
    public final List items;
    public final Modifier modifier;
    public final String name;
    public final PagerState pagerState;
    public final boolean showsTabs;
    public final int selectedTab;
    public final CollapsingToolbarScaffoldState state;
    public final String subtitle;
    public final long expandedHeight;
    public final Function1 onClick;
    public final Function1 onLongClick;
    public final UserProfile user;

    /**
     * The three trailing ints are easy to confuse: i is the selected tab, i2 the first changed
     * mask and i3 the second. The five booleans map in order to isOwnProfile, isClubMember,
     * isCollapsed, canEdit and showsTabs. modifier2 becomes contentModifier.
     */
    public UserProfileCollapsingScaffoldComposable(UserProfile userProfile, CollapsingToolbarScaffoldState collapsingToolbarScaffoldState, Modifier modifier, Modifier modifier2, String str, String str2, long j, long j2, List list, PagerState pagerState, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, int i, Function1 function1, Function1 function12, int i2, int i3) {
        this.user = userProfile;
        this.state = collapsingToolbarScaffoldState;
        this.modifier = modifier;
        this.contentModifier = modifier2;
        this.name = str;
        this.subtitle = str2;
        this.expandedHeight = j;
        this.collapsedHeight = j2;
        this.items = list;
        this.pagerState = pagerState;
        this.isOwnProfile = z;
        this.isClubMember = z2;
        this.isCollapsed = z3;
        this.canEdit = z4;
        this.showsTabs = z5;
        this.selectedTab = i;
        this.onClick = function1;
        this.onLongClick = function12;
        this.changedFlags = i2;
        this.changedFlags2 = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the first mask gets its lowest bit set before normalizing. The second is normalized
        // without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
        long j = this.expandedHeight;
        long j2 = this.collapsedHeight;
        Function1 function1 = this.onClick;
        Function1 function12 = this.onLongClick;
        // The arguments follow the constructor's order, with the Composer and the two masks last,
        // so a signature change in UserProfileCollapsibleToolbar must be mirrored here.
        UserProfileCollapsibleToolbarKt.UserProfileCollapsibleToolbar(this.user, this.state, this.modifier, this.contentModifier, this.name, this.subtitle, j, j2, this.items, this.pagerState, this.isOwnProfile, this.isClubMember, this.isCollapsed, this.canEdit, this.showsTabs, this.selectedTab, function1, function12, composer, updateChangedFlags, i);
        return Unit.INSTANCE;
    }
}
