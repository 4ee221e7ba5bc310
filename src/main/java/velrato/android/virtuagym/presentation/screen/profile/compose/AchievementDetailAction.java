/*
 * Handles a tap on an achievement. If the achievement is unseen, it starts a coroutine in the
 * captured scope that asks the view model to mark achievements as seen, then opens the detail view
 * straight away. The launch does not wait, so the detail call runs before the marking finishes.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import velrato.android.features.achievements.domain.model.achievement.Achievement;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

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
        // The seen flag is read when the tap happens, not when the action is built.
        boolean unseen = achievement.isUnseen();
        UserProfileViewModel userProfileViewModel = this.viewModel;
        if (unseen) {
            // EmptyCoroutineContext adds nothing, so the coroutine runs on the scope's own
            // context; DEFAULT start schedules it at once.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> userProfileViewModel.markAchievementsAsSeen(continuation));
        }
        // Only the selected achievement, sheet type and sheet visibility change.
        userProfileViewModel.showAchievementDetail(achievement);
        // Unit is the Kotlin no-value result that a Function0 callback has to return.
        return Unit.INSTANCE;
    }
}
