/*
 * Packs the arguments of one of eleven composable calls into a single Function2, so Compose can
 * re-run that call later with a fresh Composer. Each constructor stores its values in the shared
 * slots first to fourth, amount and flags, and sets kind. invoke switches on kind, casts the slots
 * back to the types that branch needs and calls the matching composable. The slot a constructor
 * writes and the slot its branch reads must agree, or the cast fails when invoke runs.
 */
package velrato.android.compose.bottomsheet;

import android.content.Context;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import velrato.android.common.data.unit.Height;
import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.model.difficulty.Difficulty;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.compose.calendar.CalendarWeekState;
import velrato.android.compose.calendar.WeekRowKt;
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState;
import velrato.android.compose.dialog.BirthDateDialogKt;
import velrato.android.compose.tabs.SliderTabsKt;
import velrato.android.settings.dialogs.UserHeightDialogMetricKt;
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostOptionBottomSheetContentKt;
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem;
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityViewModel;
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityScreenKt;
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileScreenKt;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountScreenKt;
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountState;
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyState;
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.util.ShowInfoDialogKt;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorScreenKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class BottomSheetContentLambda implements Function2 {
    /**
     * A long that every branch forwards unchanged, in whatever position its target composable
     * takes it.
     */
    public final long amount;
    /**
     * Untyped slot whose meaning depends on kind, for example the SheetState for kinds 0, 5 and 8
     * and the view model for kinds 6 and 7.
     */
    public final Object first;
    /**
     * Change mask recorded at construction; every branch ORs in bit 0 and runs the result through
     * updateChangedFlags before the call, so a stored 6 becomes 7 first.
     */
    public final int flags;
    // Selects which composable this lambda invokes.
    public final int kind;
    /**
     * Second untyped slot, read according to kind, e.g. the Difficulty for kind 0 or the
     * SettingsAccountState for kind 8.
     */
    public final Object second;
    /**
     * Mostly a Function0 dismiss or action callback (kinds 0, 2, 4, 5, 9), but it also holds a
     * CalendarWeekState, PagerState, ImageLoader, DateFormatter, CoroutineScope or the privacy
     * view model.
     */
    public final Object third;
    /**
     * Usually a Function1 callback, but the Integer position for kind 6, the scaffold state for
     * kind 7 and the SettingsAccountViewModel for kind 8.
     */
    public final Object fourth;

    /**
     * Kind 9: state goes in first and focusRequester in second, matching daysTitleSection, which
     * takes amount ahead of both.
     */
    public BottomSheetContentLambda(long amount, MutableState state, FocusRequester focusRequester, Function0 onAction, Function1 onValueChanged, int flags) {
        this.kind = 9;
        this.amount = amount;
        this.first = state;
        this.second = focusRequester;
        this.third = onAction;
        this.fourth = onValueChanged;
        this.flags = flags;
    }

    /**
     * Kind 6: position goes to fourth and imageLoader to third, the reverse of their parameter
     * order, and the CommunityGroupItem branch reads them back that way.
     */
    public BottomSheetContentLambda(CommunityViewModel viewModel, GroupOverviewItem item, Integer position, ImageLoader imageLoader, long amount, int flags) {
        this.kind = 6;
        this.first = viewModel;
        this.second = item;
        this.fourth = position;
        this.third = imageLoader;
        this.amount = amount;
        this.flags = flags;
    }

    /**
     * Kind 7: dateFormatter lands in third and scaffoldState in fourth, as the achievementsTab
     * branch expects.
     */
    public BottomSheetContentLambda(UserProfileViewModel viewModel, ImageLoader imageLoader, CollapsingToolbarScaffoldState scaffoldState, long amount,
            DateFormatter dateFormatter, int flags) {
        this.kind = 7;
        this.first = viewModel;
        this.second = imageLoader;
        this.fourth = scaffoldState;
        this.amount = amount;
        this.third = dateFormatter;
        this.flags = flags;
    }

    /**
     * Kind 8: sheetState sits in first and the account state in second; invoke puts them back into
     * SettingsAccountScreen's argument order.
     */
    public BottomSheetContentLambda(SettingsAccountState state, long amount, SettingsAccountViewModel viewModel, SheetState sheetState, CoroutineScope scope, int flags) {
        this.kind = 8;
        this.second = state;
        this.amount = amount;
        this.fourth = viewModel;
        this.first = sheetState;
        this.third = scope;
        this.flags = flags;
    }

    /**
     * Generic layout with onSelected in fourth and onDismiss in third. Its shape fits kinds 0
     * (LevelBottomSheet) and 4 (UserHeightDialogMetric), and the caller must pass a kind whose
     * branch casts match the stored values.
     */
    public BottomSheetContentLambda(Object first, Object second, long amount, Function1 onSelected, Function0 onDismiss, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.amount = amount;
        this.fourth = onSelected;
        this.third = onDismiss;
        this.flags = flags;
    }

    /**
     * Generic layout with three plain slots and onSelected in fourth. Its shape fits kinds 1 and 3
     * and the fallback branch, so kind 10 or any other value outside 0 to 9 reaches
     * ShowInfoDialog.
     */
    public BottomSheetContentLambda(Object first, Object second, Object third, long amount, Function1 onSelected, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.amount = amount;
        this.fourth = onSelected;
        this.flags = flags;
    }

    /**
     * Kind 2: the two dates fill first and second for BirthDateDialog, with onDismiss in third and
     * onDateSelected in fourth.
     */
    public BottomSheetContentLambda(Date selectedDate, Date maxDate, long amount, Function0 onDismiss, Function1 onDateSelected, int flags) {
        this.kind = 2;
        this.first = selectedDate;
        this.second = maxDate;
        this.amount = amount;
        this.third = onDismiss;
        this.fourth = onDateSelected;
        this.flags = flags;
    }

    /**
     * Kind 5: options go to second and sheetState to first, so the branch reads second before
     * first to restore ComposePostOptionBottomSheetContent's order.
     */
    public BottomSheetContentLambda(List options, SheetState sheetState, long amount, Function0 onDismiss, Function1 onOptionSelected, int flags) {
        this.kind = 5;
        this.second = options;
        this.first = sheetState;
        this.amount = amount;
        this.third = onDismiss;
        this.fourth = onOptionSelected;
        this.flags = flags;
    }

    /**
     * Compose calls this with the current Composer and a change mask. The mask handed on to the
     * composable comes from the stored flags, so the same captured values give the same call on
     * every re-run.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object first = this.first;
        long amount = this.amount;
        int kind = this.kind;
        Object second = this.second;
        Object fourth = this.fourth;
        // Branches 0 to 9 match the kinds the constructors set; any other kind falls to the
        // default ShowInfoDialog branch. A slot of the wrong type throws ClassCastException here,
        // not at construction.
        switch (kind) {
            case 0:
                Composer levelComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Reads fourth as the Function1 and third as the Function0, the layout the generic
                // onSelected/onDismiss constructor stores.
                LevelBottomSheetKt.LevelBottomSheet((SheetState) first, (Difficulty) second, amount, (Function1) fourth, (Function0) this.third, levelComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer weekRowComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                WeekRowKt.WeekRow((List) first, (Timestamp) second, (CalendarWeekState) this.third, amount, (Function1) fourth, weekRowComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                Composer birthDateComposer = (Composer) composerArg;
                ((Number) changedArg).getClass();
                BirthDateDialogKt.BirthDateDialog((Date) first, (Date) second, amount, (Function0) this.third, (Function1) fourth, birthDateComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 3:
                Composer sliderTabsComposer = (Composer) composerArg;
                ((Number) changedArg).getClass();
                SliderTabsKt.SliderTabs((Modifier) first, (ArrayList) second, (PagerState) this.third, amount, (Function1) fourth, sliderTabsComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 4:
                Composer heightComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                UserHeightDialogMetricKt.UserHeightDialogMetric((Height) first, (String) second, amount, (Function1) fourth, (Function0) this.third, heightComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 5:
                Composer postOptionComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                ComposePostOptionBottomSheetContentKt.ComposePostOptionBottomSheetContent((List) second, (SheetState) first, amount, (Function0) this.third, (Function1) fourth, postOptionComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 6:
                Composer groupComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // The position is cast to a boxed Integer, and that cast lets a stored null
                // through.
                HomeCommunityScreenKt.CommunityGroupItem((CommunityViewModel) first, (GroupOverviewItem) second, (Integer) fourth, (ImageLoader) this.third, amount, groupComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 7:
                Composer achievementsComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                UserProfileScreenKt.achievementsTab((UserProfileViewModel) first, (ImageLoader) second, (CollapsingToolbarScaffoldState) fourth, amount, (DateFormatter) this.third, achievementsComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 8:
                Composer accountComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                SettingsAccountScreenKt.SettingsAccountScreen((SettingsAccountState) second, amount, (SettingsAccountViewModel) fourth, (SheetState) first, (CoroutineScope) this.third, accountComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 9:
                Composer daysTitleComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Reads the fields directly instead of the locals; the values are the same, since
                // every slot is final.
                WorkoutEditorScreenKt.daysTitleSection(this.amount, (MutableState) this.first, (FocusRequester) this.second, (Function0) this.third, (Function1) fourth, daysTitleComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            // Fallback for every kind outside 0 to 9; with the three-slot constructor, the slots
            // must hold the privacy state, a Context and the privacy view model.
            default:
                Composer infoDialogComposer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                ShowInfoDialogKt.ShowInfoDialog((SettingsPrivacyState) first, (Context) second, (SettingsPrivacyViewModel) this.third, this.amount, (Function1) fourth, infoDialogComposer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
