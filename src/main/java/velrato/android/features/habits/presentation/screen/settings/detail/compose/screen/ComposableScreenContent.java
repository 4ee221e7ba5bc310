/*
 * Packs the arguments of one of four composable calls into a single Function2, so the call can be
 * run again with the same inputs. Kind 0 re-runs HabitSettingsDetailSheet, kind 1
 * PostDetailTextInput, kind 2 WorkoutEditorListItems, and any other kind WorkoutEditorList. Each
 * constructor fixes kind and fills the six Object slots, longValue and changed. invoke then casts
 * the slots back to the types its branch expects. It forwards the composer it receives, but takes
 * the flags it hands on from the stored changed value, not from its own second argument.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.features.habits.domain.model.habit.Habit;
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailState;
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel;
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailItem;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen.PostDetailScreenKt;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorScreenKt;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Recompose callback shared by several composables; {@link #kind} selects which one is invoked again.
 */
public final class ComposableScreenContent implements Function2 {
    /**
     * Set only by the constructors: 0 for the habit sheet, 1 for the post text input, 2 for the
     * workout list items, 3 for the workout list. invoke treats every value other than 0 to 2 like
     * 3.
     */
    public final int kind;
    /**
     * What a slot holds depends on kind. For example, fourth is a Habit for kind 0, a
     * FocusRequester for kind 1, a Function1 for kind 2 and a Function2 for kind 3. Only the
     * branch for the same kind may cast a slot.
     */
    public final Object first;
    public final Object second;
    /**
     * Every branch passes this value to its composable unchanged.
     */
    public final long longValue;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    /**
     * Flags captured when the callback was built; each invoke reuses them with bit 0 set instead
     * of taking new ones.
     */
    public final int changed;

    /**
     * Kind 0 constructor: the slots follow parameter order, from the sheet state in first to the
     * coroutine scope in sixth.
     */
    public ComposableScreenContent(SheetState sheetState, HabitSettingsDetailState habitSettingsDetailState, HabitSettingsDetailViewModel habitSettingsDetailViewModel, Habit habit, HabitSettingsDetailItem habitSettingsDetailItem, CoroutineScope coroutineScope, long longValue, int changed) {
        this.kind = 0;
        this.first = sheetState;
        this.second = habitSettingsDetailState;
        this.third = habitSettingsDetailViewModel;
        this.fourth = habit;
        this.fifth = habitSettingsDetailItem;
        this.sixth = coroutineScope;
        this.longValue = longValue;
        this.changed = changed;
    }

    /**
     * Runs the stored call and returns Unit. The second argument is cast to Integer, so it must be
     * a non-null Integer, but its value is dropped.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                // ORing in 1 sets the lowest bit, which Compose reads as a forced restart, before
                // updateChangedFlags adjusts the set. For example, a stored changed of 6 goes in
                // as 7. The other branches repeat this step.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                HabitSettingsDetailState state = (HabitSettingsDetailState) this.second;
                HabitSettingsDetailViewModel viewModel = (HabitSettingsDetailViewModel) this.third;
                Habit habit = (Habit) this.fourth;
                HabitSettingsDetailItem item = (HabitSettingsDetailItem) this.fifth;
                CoroutineScope scope = (CoroutineScope) this.sixth;
                long value = this.longValue;
                HabitSettingsDetailsScreenKt.HabitSettingsDetailSheet((SheetState) this.first, state, viewModel, habit, item, scope, value, composer, updatedFlags);
                return unit;
            case 1:
                Composer composer2 = (Composer) composerObject;
                ((Integer) changedObject).getClass();
                int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                FocusRequester focusRequester = (FocusRequester) this.fourth;
                Modifier modifier = (Modifier) this.fifth;
                // Argument order differs from slot order here: longValue goes third, between the
                // view model and the keyboard controller, and sixth (the scope) comes before
                // fourth and fifth.
                PostDetailScreenKt.PostDetailTextInput((MutableState) this.first, (PostDetailViewModel) this.second, this.longValue, (SoftwareKeyboardController) this.third, (CoroutineScope) this.sixth, focusRequester, modifier, composer2, updatedFlags2);
                return unit;
            case 2:
                Composer composer3 = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                int updatedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Function1 secondCallback = (Function1) this.fifth;
                ImageLoader imageLoader = (ImageLoader) this.second;
                WorkoutEditorState workoutEditorState = (WorkoutEditorState) this.third;
                // Passes the list, then longValue, then the scope from sixth, then second through
                // fifth in order. Swapping fourth and fifth would swap the two Function1
                // callbacks.
                WorkoutEditorScreenKt.WorkoutEditorListItems((List) this.first, this.longValue, (CoroutineScope) this.sixth, imageLoader, workoutEditorState, (Function1) this.fourth, secondCallback, composer3, updatedFlags3);
                return unit;
            // Reached for kind 3, the only other kind any constructor sets.
            default:
                Composer composer4 = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                int updatedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LazyListState lazyListState = (LazyListState) this.first;
                List list2 = (List) this.second;
                long value2 = this.longValue;
                WorkoutEditorViewModel workoutEditorViewModel = (WorkoutEditorViewModel) this.third;
                // Here sixth holds a Function0 rather than a coroutine scope, unlike kinds 0 to 2.
                WorkoutEditorScreenKt.WorkoutEditorList(lazyListState, list2, value2, workoutEditorViewModel, (Function2) this.fourth, (Function2) this.fifth, (Function0) this.sixth, composer4, updatedFlags4);
                return unit;
        }
    }

    public ComposableScreenContent(LazyListState lazyListState, List list, long longValue, WorkoutEditorViewModel workoutEditorViewModel, Function2 function2, Function2 function22, Function0 function0, int changed) {
        this.kind = 3;
        this.first = lazyListState;
        this.second = list;
        this.longValue = longValue;
        this.third = workoutEditorViewModel;
        this.fourth = function2;
        this.fifth = function22;
        this.sixth = function0;
        this.changed = changed;
    }

    /**
     * Kind 1 constructor: it assigns sixth before fourth and fifth, but only the final slot
     * contents matter to invoke.
     */
    public ComposableScreenContent(MutableState mutableState, PostDetailViewModel postDetailViewModel, long longValue, SoftwareKeyboardController softwareKeyboardController, CoroutineScope coroutineScope, FocusRequester focusRequester, Modifier modifier, int changed) {
        this.kind = 1;
        this.first = mutableState;
        this.second = postDetailViewModel;
        this.longValue = longValue;
        this.third = softwareKeyboardController;
        this.sixth = coroutineScope;
        this.fourth = focusRequester;
        this.fifth = modifier;
        this.changed = changed;
    }

    /**
     * Kind 2 constructor: the image loader goes to second, so first is the only slot holding a
     * list.
     */
    public ComposableScreenContent(List list, long longValue, CoroutineScope coroutineScope, ImageLoader imageLoader, WorkoutEditorState workoutEditorState, Function1 function1, Function1 function12, int changed) {
        this.kind = 2;
        this.first = list;
        this.longValue = longValue;
        this.sixth = coroutineScope;
        this.second = imageLoader;
        this.third = workoutEditorState;
        this.fourth = function1;
        this.fifth = function12;
        this.changed = changed;
    }
}
