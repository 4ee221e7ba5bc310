/*
 * Routes a click on a profile statistic to the view model handler for that kind of statistic,
 * chosen by an integer given at construction.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfileStatClickAction implements Function0 {
    /**
     * 0 means calories and 1 distance; any other value means duration, and the stat must be of the
     * matching subtype.
     */
    public final int statType;
    public final UserProfileViewModel viewModel;
    public final ProfileStat stat;

    public ProfileStatClickAction(UserProfileViewModel userProfileViewModel, ProfileStat profileStat, int i) {
        this.statType = i;
        this.viewModel = userProfileViewModel;
        this.stat = profileStat;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        UserProfileViewModel userProfileViewModel = this.viewModel;
        ProfileStat profileStat = this.stat;
        switch (this.statType) {
            case 0:
                // The cast throws ClassCastException if the stat passed with id 0 is not a
                // Calories stat; the same holds for the other branches.
                userProfileViewModel.onCaloriesStatClicked((ProfileStat.Calories) profileStat);
                return Unit.INSTANCE;
            case 1:
                userProfileViewModel.onDistanceStatClicked((ProfileStat.Distance) profileStat);
                return Unit.INSTANCE;
            // Default catches 2 and every other id, so -1 also reaches the duration handler.
            default:
                userProfileViewModel.onDurationStatClicked((ProfileStat.Duration) profileStat);
                return Unit.INSTANCE;
        }
    }
}
