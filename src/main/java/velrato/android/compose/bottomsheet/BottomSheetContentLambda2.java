/*
 * Holds the arguments of one of seven bottom-sheet or screen composables so the Compose runtime
 * can call that composable again, with the same inputs, when its scope recomposes. Each
 * constructor stores its arguments in the shared slots first to fifth and sets kind. invoke
 * switches on kind, casts the slots back to the types that constructor stored, and calls the
 * matching composable with the supplied Composer. The slot a value lands in does not follow the
 * parameter order, so a constructor and its case in invoke must be changed together.
 */
package velrato.android.compose.bottomsheet;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.compose.calendar.CalendarPagerKt;
import velrato.android.features.habits.presentation.screen.detail.HabitDetailScreenKt;
import velrato.android.features.habits.presentation.screen.detail.HabitDetailViewModel;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryScreenKt;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryState;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryViewModel;
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor;
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor;
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState;
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailScreenKt;
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailViewModel;
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileStatDetailBottomSheetContentKt;
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorScreenKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * All fields are final, so every run of the same instance passes identical arguments to the
 * composable.
 */
public final class BottomSheetContentLambda2 implements Function2 {
    // Selects which composable is re-invoked when this restart lambda runs.
    public final int kind;
    /**
     * first to fifth are untyped slots whose meaning depends on kind: for example, kind 4 keeps a
     * SheetState in first, while kind 2 keeps a HabitDetailViewModel there.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /**
     * Change bitmask from the original call; invoke derives fresh flags from it on every run
     * instead of using the int the runtime passes in.
     */
    public final int changed;

    /**
     * Kind 4: list goes to third and scope to second, the reverse of their parameter order, and
     * case 4 reads them back in that arrangement.
     */
    public BottomSheetContentLambda2(SheetState sheetState, GroupDetailState state, List list, CoroutineScope scope, GroupDetailViewModel viewModel, int changed) {
        this.kind = 4;
        this.first = sheetState;
        this.fourth = state;
        this.third = list;
        this.second = scope;
        this.fifth = viewModel;
        this.changed = changed;
    }

    /**
     * Kind 5: sheetState is the fourth parameter but is stored in first, and the function goes to
     * fourth.
     */
    public BottomSheetContentLambda2(Modifier.Companion companion, ProfileStat stat, String text, SheetState sheetState, Function0 function, int changed) {
        this.kind = 5;
        this.second = companion;
        this.third = stat;
        this.fifth = text;
        this.first = sheetState;
        this.fourth = function;
        this.changed = changed;
    }

    /**
     * Kind 6 is served by the default branch; the two callbacks are crossed, with function in
     * fifth and otherFunction in fourth, and invoke reads fifth before fourth so the original
     * order reaches WorkoutEditorInputs.
     */
    public BottomSheetContentLambda2(Modifier modifier, MutableState state, MutableState otherState, Function1 function, Function1 otherFunction, int changed) {
        this.kind = 6;
        this.first = modifier;
        this.second = state;
        this.third = otherState;
        this.fifth = function;
        this.fourth = otherFunction;
        this.changed = changed;
    }

    /**
     * Kind 3: state, viewModel and accentColor go to third, fourth and fifth, while sheetState and
     * scope take first and second.
     */
    public BottomSheetContentLambda2(HabitLibraryState state, HabitLibraryViewModel viewModel, SheetState sheetState, AccentColor accentColor, CoroutineScope scope, int changed) {
        this.kind = 3;
        this.third = state;
        this.fourth = viewModel;
        this.first = sheetState;
        this.fifth = accentColor;
        this.second = scope;
        this.changed = changed;
    }

    /**
     * General constructor that takes kind directly; it is the only way to build kinds 0 and 2, and
     * the caller must put values in the slots whose types match the casts in that case, or invoke
     * throws ClassCastException.
     */
    public BottomSheetContentLambda2(Object first, Object second, Object third, Object fourth, Object fifth, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    /**
     * Kind 1: pagerState is stored in first and otherFunction in second, so the calendar pager
     * call reads third, first, fifth, second, fourth.
     */
    public BottomSheetContentLambda2(List list, PagerState pagerState, Function1 function, Function1 otherFunction, ComposableLambda lambda, int changed) {
        this.kind = 1;
        this.third = list;
        this.first = pagerState;
        this.fifth = function;
        this.second = otherFunction;
        this.fourth = lambda;
        this.changed = changed;
    }

    /**
     * Every branch computes its flags as updateChangedFlags(changed | 1); setting bit 0 marks the
     * call as forced, so the composable's body runs rather than being skipped, and Unit is
     * returned to satisfy Function2.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kinds 0 to 5 have their own case; 6 and any value outside 0 to 6 fall into default and
        // are treated as WorkoutEditorInputs.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // For example, a stored changed of 6 becomes 7 here before updateChangedFlags
                // adjusts the remaining bits.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                OptionsBottomSheetContentKt.OptionsBottomSheetContent((SheetState) this.first, (CoroutineScope) this.second, (List) this.third, (Function0) this.fourth, (Function1) this.fifth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Reading third, first, fifth, second, fourth restores the constructor's order:
                // list, pagerState, function, otherFunction, lambda.
                CalendarPagerKt.CalendarPager((List) this.third, (PagerState) this.first, (Function1) this.fifth, (Function1) this.second, (ComposableLambda) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Kind 2 slots are stored in parameter order by the general constructor, so they
                // are read straight from first to fifth.
                HabitDetailScreenKt.HabitDetailScreen((HabitDetailViewModel) this.first, (DateFormatter) this.second, (HabitSettingsInteractor) this.third, (HabitSettingsDetailInteractor) this.fourth, (AccentColor) this.fifth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                HabitLibraryScreenKt.HabitLibraryBottomSheet((HabitLibraryState) this.third, (HabitLibraryViewModel) this.fourth, (SheetState) this.first, (AccentColor) this.fifth, (CoroutineScope) this.second, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Reading first, fourth, third, second, fifth restores the constructor's order:
                // sheetState, state, list, scope, viewModel.
                GroupDetailScreenKt.GroupDetailBottomSheet((SheetState) this.first, (GroupDetailState) this.fourth, (List) this.third, (CoroutineScope) this.second, (GroupDetailViewModel) this.fifth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // The slots map back to companion, stat, text, sheetState and function, matching
                // the kind 5 constructor.
                UserProfileStatDetailBottomSheetContentKt.UserProfileStatDetailBottomSheetContent((Modifier.Companion) this.second, (ProfileStat) this.third, (String) this.fifth, (SheetState) this.first, (Function0) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                WorkoutEditorScreenKt.WorkoutEditorInputs((Modifier) this.first, (MutableState) this.second, (MutableState) this.third, (Function1) this.fifth, (Function1) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
