/*
 * Zero-argument callback whose mode chooses both the behaviour and how the two Object slots are
 * read. Mode 0 runs a Function0 and then has a CommunityViewModel update its state. Mode 1 opens a
 * group, or the group overview when no item is given. Any other mode adds two MutableIntState
 * values.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view;

import androidx.compose.runtime.MutableIntState;

import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CommunityLambda implements Function0 {
    public final int mode;
    public final Object first;
    public final Object second;

    public CommunityLambda(int i, Object obj, Object obj2) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Fixes mode 1, with the view model in second and the item in first; the item may be null,
     * which sends the user to the group overview rather than to one group.
     */
    public CommunityLambda(CommunityViewModel communityViewModel, GroupOverviewItem groupOverviewItem) {
        this.mode = 1;
        this.second = communityViewModel;
        this.first = groupOverviewItem;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((Function0) this.first).invoke();
                ((CommunityViewModel) this.second).updateState();
                return Unit.INSTANCE;
            case 1:
                Navigator navigator = ((CommunityViewModel) this.second).navigator;
                GroupOverviewItem groupOverviewItem = (GroupOverviewItem) this.first;
                if (groupOverviewItem != null) {
                    navigator.openGroup(groupOverviewItem.id);
                } else {
                    navigator.openGroupOverview();
                }
                return Unit.INSTANCE;
            default:
                int intValue = ((MutableIntState) this.first).getIntValue();
                // Returns the boxed int sum, for example 2 and 3 give 5; a sum past
                // Integer.MAX_VALUE wraps under Java int arithmetic.
                return ((MutableIntState) this.second).getIntValue() + intValue;
        }
    }
}
