package velrato.android.virtuagym.presentation.screen.profile.compose;

import velrato.android.features.achievements.domain.model.achievement.Achievement;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Click handler that opens the achievement detail bottom sheet for one achievement, first marking
 * unseen achievements as seen through a coroutine.
 */
public final class AchievementDetailAction implements Function0 {
    public final Achievement achievement;
    public final CoroutineScope scope;
    public final UserProfileViewModel viewModel;

    public AchievementDetailAction(Achievement achievement, CoroutineScope coroutineScope, UserProfileViewModel userProfileViewModel) {
        this.achievement = achievement;
        this.scope = coroutineScope;
        this.viewModel = userProfileViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Achievement achievement = this.achievement;
        boolean unseen = achievement.isUnseen();
        UserProfileViewModel userProfileViewModel = this.viewModel;
        // The coroutine is launched only for unseen achievements; it runs independently, so the
        // sheet opens without waiting for it.
        if (unseen) {
            BuildersKt.c(this.scope, null, null, new UserProfileScreenKt$AchievementCard$1$1$1(userProfileViewModel, null), 3);
        }
        // The mask and trailing flag tell copy which arguments to ignore, so only the selected
        // achievement, sheet type and sheet visibility change. Reordering the arguments requires
        // recomputing the mask.
        userProfileViewModel.updateState(UserProfileState.copy(userProfileViewModel.state.getValue(), 0, false, false, false, null, null, null, null, null, null, achievement, null, null, 0, 0, null, UserProfileViewModel.BottomSheetType.ACHIEVEMENT_DETAIL, true, null, false, 0, false, false, false, false, false, false, false, false, false, false, false, null, null, null, null, null, null, -197633, 63));
        return Unit.INSTANCE;
    }
}
