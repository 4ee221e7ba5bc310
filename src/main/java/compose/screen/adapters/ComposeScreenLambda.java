/*
 * Holds three captured arguments and a changed-flags word, and on invoke re-runs one of eighteen
 * composables with them. The index is fixed at construction and picks the target: 0 through 16
 * each name one composable, and every other value falls through to VisitDetailsRow. The slots are
 * plain Objects that are cast only inside invoke, so whoever builds an instance must put the right
 * types in first, second and third for its index. Each branch passes the stored flags with bit 0
 * forced on, and returns Unit.
 */
package compose.screen.adapters;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;

import velrato.android.common.data.analytics.AnalyticsInteractor;
import velrato.android.common.domain.api.visits.model.ClubMemberVisitsItem;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.domain.model.usercompact.UserCompact;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState;
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel;
import velrato.android.credit_history.screen.credits.view.CreditValidityOverviewScreenKt;
import velrato.android.features.fitpoints.presentation.screen.leaderboard.view.PodiumKt;
import velrato.android.features.habits.presentation.screen.detail.HabitDetailScreenKt;
import velrato.android.features.habits.presentation.screen.detail.HabitDetailState;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.ActionButtonRowKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.ActivityCardKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.FitzonePermissionBottomSheetKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.HeartRateBoxKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.OpenWorkoutStartedScreenKt;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.model.FitpointsExplanationViewModel;
import velrato.android.virtuagym.presentation.screen.fitpointsexplanation.view.FitpointsExplanationScreenKt;
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileScreenKt;
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileScreenKt;
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileViewModel;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpOverviewScreenKt;
import velrato.android.virtuagym.presentation.screen.settings.screen.help.SettingsHelpViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.NotificationOverviewScreenKt;
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewScreenKt;
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingOverviewScreenKt;
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersScreenKt;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorScreenKt;
import velrato.android.visit_history.screen.visits.view.VisitDetailsRowKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposition lambda shared by several composables; the index selects which one is re-invoked.
public final /* synthetic */ class ComposeScreenLambda implements Function2 {
    /**
     * What a slot means depends entirely on index: first is a List at index 0, a view model at
     * index 1 and a Modifier at index 3.
     */
    public final /* synthetic */ Object first;
    public final /* synthetic */ Object second;
    public final /* synthetic */ Object third;
    /**
     * Final, so an instance always re-runs the same composable however often it is invoked.
     */
    public final /* synthetic */ int index;

    /**
     * The parameter order differs from the other constructor: the leading argument is stored in
     * second and the next one in first, so callers must pass them in that crossed order.
     */
    public /* synthetic */ ComposeScreenLambda(Object second, Object first, Object third, int changed, int index, boolean argumentsSwapped) {
        this.index = index;
        this.second = second;
        this.first = first;
        this.third = third;
        this.changed = changed;
    }

    /**
     * Stores the arguments in slot order, first into first and so on, with changed and index
     * placed ahead of them.
     */
    public /* synthetic */ ComposeScreenLambda(int changed, int index, Object first, Object second, Object third) {
        this.index = index;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    /**
     * The flags word from the original call; invoke never changes it and builds a fresh value from
     * it on each replay.
     */
    public final int changed;

    /**
     * Receives the composer and a boxed Integer. The Integer is dereferenced, but each branch
     * passes flags built from the stored changed field instead, so its value never reaches the
     * composable.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int index = this.index;
        // If composerArg is not a Composer or changedArg is not an Integer, a ClassCastException
        // is thrown here, before any branch runs.
        Composer composer = (Composer) composerArg;
        Integer num = (Integer) changedArg;
        switch (index) {
            case 0:
                // This call only dereferences the boxed Integer, so a null argument throws
                // NullPointerException here; the result is discarded.
                num.intValue();
                // OR-ing 1 sets bit 0, which Compose treats as the force flag so the body runs
                // instead of being skipped. For example, a stored changed of 6 becomes 7 before
                // updateChangedFlags rewrites the per-parameter bits.
                PodiumKt.Podium((List) this.first, (ImageLoader) this.second, (Function1) this.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                num.intValue();
                // This branch needs the view model in first, the NavController in second and the
                // DateFormatter in third; any other type in these slots fails at its cast.
                CreditValidityOverviewScreenKt.CreditValidityOverviewScreen((CreditDetailViewModel) this.first, (NavController) this.second, (DateFormatter) this.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 2:
                num.intValue();
                // third is a no-argument callback that is handed on unchanged.
                HabitDetailScreenKt.HabitDetailScreen((HabitDetailState) this.first, (AccentColor) this.second, (Function0) this.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 3:
                // This local alias is the same object as this, so reading the slots through it is
                // the same as reading them directly.
                ComposeScreenLambda composeScreenLambda = (ComposeScreenLambda) this;
                // getClass() on the boxed Integer serves only as a null check, with the same
                // effect as intValue() in the other branches.
                num.getClass();
                // Index 3 needs a Modifier in first, a GpsTrackingViewModel in second and a
                // Navigator in third.
                ActionButtonRowKt.ActionButtonRow((Modifier) composeScreenLambda.first, (GpsTrackingViewModel) composeScreenLambda.second, (Navigator) composeScreenLambda.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda.changed | 1));
                return Unit.INSTANCE;
            case 4:
                ComposeScreenLambda composeScreenLambda2 = (ComposeScreenLambda) this;
                num.getClass();
                // The slots are crossed here: second supplies the ImageLoader as the first
                // argument and first supplies the Navigator, so an instance for index 4 must hold
                // the ImageLoader in second.
                ActivityCardKt.ActivityCard((ImageLoader) composeScreenLambda2.second, (Navigator) composeScreenLambda2.first, (GpsTrackingState) composeScreenLambda2.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda2.changed | 1));
                return Unit.INSTANCE;
            case 5:
                ComposeScreenLambda composeScreenLambda3 = (ComposeScreenLambda) this;
                num.intValue();
                // Indices 5, 6 and 7 all take a GpsTrackingViewModel, in third for index 5 and in
                // second for indices 6 and 7.
                FitzonePermissionBottomSheetKt.FitzonePermissionBottomSheet((GpsTrackerActivity) composeScreenLambda3.first, (SheetState) composeScreenLambda3.second, (GpsTrackingViewModel) composeScreenLambda3.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda3.changed | 1));
                return Unit.INSTANCE;
            case 6:
                num.intValue();
                // GpsTrackerActivity sits in first, as it does for index 5, with a
                // DurationFormatter in third.
                HeartRateBoxKt.HeartRateBox((GpsTrackerActivity) this.first, (GpsTrackingViewModel) this.second, (DurationFormatter) this.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 7:
                ComposeScreenLambda composeScreenLambda4 = (ComposeScreenLambda) this;
                num.intValue();
                OpenWorkoutStartedScreenKt.OpenWorkoutStartedScreen((Modifier) composeScreenLambda4.first, (GpsTrackingViewModel) composeScreenLambda4.second, (DurationFormatter) composeScreenLambda4.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda4.changed | 1));
                return Unit.INSTANCE;
            case 8:
                num.intValue();
                // second and third are both Function0, so swapping them still passes the casts but
                // hands each callback to the other parameter.
                FitpointsExplanationScreenKt.FitpointsExplanationScreen((FitpointsExplanationViewModel) this.first, (Function0) this.second, (Function0) this.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 9:
                ComposeScreenLambda composeScreenLambda5 = (ComposeScreenLambda) this;
                num.intValue();
                // Index 9 takes the profile state in first, its view model in second and a
                // CollapsingToolbarScaffoldState in third.
                UserProfileScreenKt.performanceTab((UserProfileState) composeScreenLambda5.first, (UserProfileViewModel) composeScreenLambda5.second, (CollapsingToolbarScaffoldState) composeScreenLambda5.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda5.changed | 1));
                return Unit.INSTANCE;
            case 10:
                ComposeScreenLambda composeScreenLambda6 = (ComposeScreenLambda) this;
                num.intValue();
                // Index 10 takes the edit view model in first, the image interactor in second and
                // the permission requester in third.
                EditProfileScreenKt.EditProfileScreen((EditProfileViewModel) composeScreenLambda6.first, (FitnessImageInteractor) composeScreenLambda6.second, (PermissionRequester) composeScreenLambda6.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda6.changed | 1));
                return Unit.INSTANCE;
            case 11:
                ComposeScreenLambda composeScreenLambda7 = (ComposeScreenLambda) this;
                num.intValue();
                // Indices 11 through 14 all take a view model in first and a Function0 in third.
                // Only the middle slot differs: AnalyticsInteractor, NavHostController,
                // NavController and NavController in turn.
                SettingsHelpOverviewScreenKt.SettingsHelpOverviewScreen((SettingsHelpViewModel) composeScreenLambda7.first, (AnalyticsInteractor) composeScreenLambda7.second, (Function0) composeScreenLambda7.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda7.changed | 1));
                return Unit.INSTANCE;
            case 12:
                ComposeScreenLambda composeScreenLambda8 = (ComposeScreenLambda) this;
                num.intValue();
                // The cast here requires a NavHostController, so a NavController that is not one
                // fails, even though indices 13 and 14 would accept it.
                NotificationOverviewScreenKt.NotificationOverviewScreen((FitnessSettingsNotificationViewModel) composeScreenLambda8.first, (NavHostController) composeScreenLambda8.second, (Function0) composeScreenLambda8.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda8.changed | 1));
                return Unit.INSTANCE;
            case 13:
                ComposeScreenLambda composeScreenLambda9 = (ComposeScreenLambda) this;
                num.intValue();
                SettingsOverviewScreenKt.SettingsOverviewScreen((SettingsOverviewViewModel) composeScreenLambda9.first, (NavController) composeScreenLambda9.second, (Function0) composeScreenLambda9.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda9.changed | 1));
                return Unit.INSTANCE;
            case 14:
                ComposeScreenLambda composeScreenLambda10 = (ComposeScreenLambda) this;
                num.intValue();
                SettingsTrainingOverviewScreenKt.SettingsTrainingOverviewScreen((SettingsTrainingViewModel) composeScreenLambda10.first, (NavController) composeScreenLambda10.second, (Function0) composeScreenLambda10.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda10.changed | 1));
                return Unit.INSTANCE;
            case 15:
                ComposeScreenLambda composeScreenLambda11 = (ComposeScreenLambda) this;
                num.intValue();
                // Index 15 takes a UserCompact in first, an ImageLoader in second and a Function0
                // in third.
                SearchUsersScreenKt.UserListItem((UserCompact) composeScreenLambda11.first, (ImageLoader) composeScreenLambda11.second, (Function0) composeScreenLambda11.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda11.changed | 1));
                return Unit.INSTANCE;
            case 16:
                ComposeScreenLambda composeScreenLambda12 = (ComposeScreenLambda) this;
                num.getClass();
                // As with index 4, the slots are crossed: second must hold the Modifier, and first
                // holds the List passed as the second argument.
                WorkoutEditorScreenKt.bottomSelectionMenu((Modifier) composeScreenLambda12.second, (List) composeScreenLambda12.first, (Function1) composeScreenLambda12.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda12.changed | 1));
                return Unit.INSTANCE;
            // Any index outside 0 to 16, negative values included, lands here and re-runs
            // VisitDetailsRow.
            default:
                ComposeScreenLambda composeScreenLambda13 = (ComposeScreenLambda) this;
                num.getClass();
                // This branch expects a Modifier in first, a ClubMemberVisitsItem in second and a
                // DateFormatter in third.
                VisitDetailsRowKt.VisitDetailsRow((Modifier) composeScreenLambda13.first, (ClubMemberVisitsItem) composeScreenLambda13.second, (DateFormatter) composeScreenLambda13.third, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(composeScreenLambda13.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
