/*
 * Carries the arguments for one of five composables and replays that call when Compose invokes it:
 * the multi-choice sheet, the single-choice grid, the community leaderboard, an achievement card
 * and the notification schedule screen. Each of the five constructors sets kind to a different
 * value from 0 to 4 and spreads its arguments over five shared Object slots plus amount and flags.
 * The slot names fit kinds 0 and 1 only; the other kinds reuse the slots for unrelated types, so
 * the branch in invoke, not the field name, shows what a slot holds.
 */
package velrato.android.compose.bottomsheet;

import android.content.Context;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.features.achievements.domain.model.achievement.Achievement;
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState;
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel;
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityViewModel;
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityScreenKt;
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileScreenKt;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.SettingsNotificationState;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.ScheduleNotificationScreenKt;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SheetChoiceContentLambda implements Function2 {
    // Selects which composable this lambda invokes.
    public final int kind;
    /**
     * The item list for kinds 0 and 1, but the notification state for kind 4, the leaderboard view
     * model for kind 2 and the Modifier for kind 3.
     */
    public final Object items;
    /**
     * A Function1 only for kinds 0 and 1; kind 2 stores the LeaderboardState here, kind 3 the
     * ImageLoader and kind 4 the Context.
     */
    public final Object callback;
    /**
     * A Function0 only for kinds 0 and 1; kinds 2 and 4 keep their CoroutineScope here and kind 3
     * its UserProfileViewModel.
     */
    public final Object onDismiss;
    /**
     * Long forwarded unchanged to every branch, at a position that differs per target: third for
     * kinds 0 and 1, sixth for 2, fifth for 3 and fourth for 4.
     */
    public final long amount;
    /**
     * Change mask; each branch sets bit 0 and converts the result with updateChangedFlags before
     * the call.
     */
    public final int flags;
    /**
     * Holds the selected items for kind 0, the CoroutineScope for kind 1, the CommunityViewModel
     * for kind 2, the Achievement for kind 3 and the notification view model for kind 4.
     */
    public final Object extra;
    /**
     * A SheetState for every kind except 3, which stores its DateFormatter here.
     */
    public final Object sheetState;

    /**
     * Kind 1: the coroutine scope goes to extra and is read back as the fourth argument of
     * SingleChoiceGridBottomView.
     */
    public SheetChoiceContentLambda(SheetState sheetState, ArrayList arrayList, long amount, CoroutineScope coroutineScope, Function0 onDismiss, Function1 callback, int flags) {
        this.kind = 1;
        this.sheetState = sheetState;
        this.items = arrayList;
        this.amount = amount;
        this.extra = coroutineScope;
        this.onDismiss = onDismiss;
        this.callback = callback;
        this.flags = flags;
    }

    /**
     * Kind 4: the Context is stored in callback and the coroutine scope in onDismiss, and the
     * default branch casts them back.
     */
    public SheetChoiceContentLambda(SheetState sheetState, SettingsNotificationState settingsNotificationState, FitnessSettingsNotificationViewModel fitnessSettingsNotificationViewModel, long amount, Context context, CoroutineScope coroutineScope, int flags) {
        this.kind = 4;
        this.sheetState = sheetState;
        this.items = settingsNotificationState;
        this.extra = fitnessSettingsNotificationViewModel;
        this.amount = amount;
        this.callback = context;
        this.onDismiss = coroutineScope;
        this.flags = flags;
    }

    /**
     * Kind 2: LeaderboardState lands in callback and the scope in onDismiss, matching
     * CommunityLeaderboard's third and fifth arguments.
     */
    public SheetChoiceContentLambda(LeaderboardViewModel leaderboardViewModel, CommunityViewModel communityViewModel, LeaderboardState leaderboardState, SheetState sheetState, CoroutineScope coroutineScope, long amount, int flags) {
        this.kind = 2;
        this.items = leaderboardViewModel;
        this.extra = communityViewModel;
        this.callback = leaderboardState;
        this.sheetState = sheetState;
        this.onDismiss = coroutineScope;
        this.amount = amount;
        this.flags = flags;
    }

    /**
     * Kind 0: every slot here holds what its name describes.
     */
    public SheetChoiceContentLambda(ArrayList arrayList, ArrayList selectedItems, long amount, Function1 callback, Function0 onDismiss, SheetState sheetState, int flags) {
        this.kind = 0;
        this.items = arrayList;
        this.extra = selectedItems;
        this.amount = amount;
        this.callback = callback;
        this.onDismiss = onDismiss;
        this.sheetState = sheetState;
        this.flags = flags;
    }

    /**
     * Kind 3: DateFormatter goes into sheetState and UserProfileViewModel into onDismiss for
     * achievementCard.
     */
    public SheetChoiceContentLambda(Modifier modifier, Achievement achievement, ImageLoader imageLoader, UserProfileViewModel userProfileViewModel, long amount, DateFormatter dateFormatter, int flags) {
        this.kind = 3;
        this.items = modifier;
        this.extra = achievement;
        this.callback = imageLoader;
        this.onDismiss = userProfileViewModel;
        this.amount = amount;
        this.sheetState = dateFormatter;
        this.flags = flags;
    }

    /**
     * Copies each slot into a local, then casts the locals to the types the selected branch needs.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object items = this.items;
        Object callback = this.callback;
        int kind = this.kind;
        Object sheetState = this.sheetState;
        Object onDismiss = this.onDismiss;
        Object extra = this.extra;
        // The constructors only produce kinds 0 to 4, so the default branch runs only for kind 4.
        switch (kind) {
            case 0:
                Composer multiChoiceComposer = (Composer) composerArg;
                ((Number) changedArg).getClass();
                MultiChoiceBottomSheetContentKt.MultiChoiceBottomSheetContent((ArrayList) items, (ArrayList) extra, this.amount, (Function1) callback, (Function0) onDismiss, (SheetState) sheetState, multiChoiceComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer singleChoiceComposer = (Composer) composerArg;
                ((Number) changedArg).getClass();
                // SingleChoiceGridBottomView takes sheetState first and the list second, the
                // reverse of the multi-choice call above.
                SingleChoiceGridBottomViewKt.SingleChoiceGridBottomView((SheetState) sheetState, (ArrayList) items, this.amount, (CoroutineScope) extra, (Function0) onDismiss, (Function1) callback, singleChoiceComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                Composer leaderboardComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                HomeCommunityScreenKt.CommunityLeaderboard((LeaderboardViewModel) items, (CommunityViewModel) extra, (LeaderboardState) callback, (SheetState) sheetState, (CoroutineScope) onDismiss, this.amount, leaderboardComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 3:
                Composer achievementComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Restores the kind-3 layout, reading the DateFormatter from the sheetState slot
                // as the last value argument.
                UserProfileScreenKt.achievementCard((Modifier) items, (Achievement) extra, (ImageLoader) callback, (UserProfileViewModel) onDismiss, this.amount, (DateFormatter) sheetState, achievementComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                Composer scheduleComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Restores the kind-4 layout: items as the notification state, callback as the
                // Context and onDismiss as the scope.
                ScheduleNotificationScreenKt.ScheduleNotificationScreen((SheetState) sheetState, (SettingsNotificationState) items, (FitnessSettingsNotificationViewModel) extra, this.amount, (Context) callback, (CoroutineScope) onDismiss, scheduleComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
