/*
 * Replays one of several composable calls, cases 0 through 10 plus a default, from four untyped
 * slots and a changed mask captured at construction. The constructors only store values. invoke
 * switches on kind, casts each slot to the type that kind's callee expects, and passes
 * updateChangedFlags of the captured mask with its lowest bit set. Which slot feeds which
 * parameter differs per kind, so kind must be paired with matching argument types, and a mismatch
 * surfaces only as a ClassCastException when invoke runs. No call here takes a default-argument
 * mask.
 */
package velrato.android.compose.components;

import android.app.Activity;
import android.content.Context;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.api.message.jsonmodel.ImageJsonModel;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.branding.PrimaryColor;
import velrato.android.common.domain.model.socialupdate.SocialUpdate;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;
import velrato.android.features.ai_workout_generator.screen.chat.view.AiWorkoutChatScreenKt;
import velrato.android.features.ai_workout_generator.screen.chat.view.ClientInfoChipsKt;
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices;
import velrato.android.features.habits.domain.model.habit.Habit;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryScreenKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.DeviceConnectionBottomSheetKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity;
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostScreenKt;
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostViewModel;
import velrato.android.virtuagym.presentation.screen.profile.compose.StatCardKt;
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersScreenKt;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersViewModel;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.CommentRowKt;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.SocialUpdateImagesKt;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorScreenKt;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorState;

import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Recompose callback shared by several composables; {@code kind} selects which
 * composable is called again with the four captured arguments.
 */
public final class ComponentLambda implements Function2 {
    /**
     * Selects the callee. Values 0 to 10 pick a case, and every other value reaches
     * WorkoutLevelGoalDaysPrivacySection.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Holds the Modifier for kinds 0, 2, 3, 6, 8, 9, 10 and the default. Kinds 1, 4, 5 and 7 use
     * it instead for the AccentColor, GpsTrackingViewModel, FitnessImageInteractor and
     * CoroutineScope respectively.
     */
    public final Object third;
    public final Object fourth;
    public final int changedFlags;

    /**
     * Stores its Modifier parameter in third, not first, and the next two arguments in first and
     * second. Java picks this overload over the all-Object one whenever the first argument's
     * static type is Modifier, so such a value always lands in third.
     */
    public ComponentLambda(Modifier modifier, Object first, Object second, Object fourth, int changedFlags, int kind) {
        this.kind = kind;
        this.third = modifier;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind 2 and places the view model in fourth and the Modifier in third, the slots invoke
     * reads for ClientInfoChips. ClientInfoChips then receives state, accentColor, viewModel and
     * modifier in the order this constructor takes them.
     */
    public ComponentLambda(AiWorkoutChatState aiWorkoutChatState, AccentColor accentColor, AiWorkoutChatViewModel aiWorkoutChatViewModel, Modifier modifier, int changedFlags) {
        this.kind = 2;
        this.first = aiWorkoutChatState;
        this.second = accentColor;
        this.fourth = aiWorkoutChatViewModel;
        this.third = modifier;
        this.changedFlags = changedFlags;
    }

    /**
     * Stores the four arguments in slot order, which fits callees that do not lead with a
     * Modifier. An example is DateSpinner for kind 0, where first and second are the two Dates and
     * third is the Modifier.
     */
    public ComponentLambda(Object first, Object second, Object third, Object fourth, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                DateSpinnerKt.DateSpinner((Date) this.first, (Date) this.second, (Modifier) this.third, (Function1) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                // Kind 1 has no Modifier slot. Its four slots carry the view model, PrimaryColor,
                // AccentColor and ImageLoader in order.
                AiWorkoutChatScreenKt.AiWorkoutChatScreen((AiWorkoutChatViewModel) this.first, (PrimaryColor) this.second, (AccentColor) this.third, (ImageLoader) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                AiWorkoutChatViewModel aiWorkoutChatViewModel = (AiWorkoutChatViewModel) this.fourth;
                Modifier modifier = (Modifier) this.third;
                ClientInfoChipsKt.ClientInfoChips((AiWorkoutChatState) this.first, (AccentColor) this.second, aiWorkoutChatViewModel, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                // Reads third first because HabitLibraryItem takes the Modifier as its leading
                // parameter. Kinds 6, 10 and the default reorder the slots the same way.
                HabitLibraryScreenKt.HabitLibraryItem((Modifier) this.third, (Habit) this.first, (Activity) this.second, (Function1) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                // Kind 4 has no Modifier. The activity, sheet state, view model and navigator fill
                // the four slots in order.
                DeviceConnectionBottomSheetKt.DeviceConnectionBottomSheet((GpsTrackerActivity) this.first, (SheetState) this.second, (GpsTrackingViewModel) this.third, (NavigatorExternalDevices) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                // Kind 5 likewise passes its four slots in order: view model, ImageLoader,
                // FitnessImageInteractor and PermissionRequester.
                ComposePostScreenKt.ComposePostScreen((ComposePostViewModel) this.first, (ImageLoader) this.second, (FitnessImageInteractor) this.third, (PermissionRequester) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                StatCardKt.StatCard((Modifier) this.third, (ProfileStat) this.first, (String) this.second, (Function0) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                // Kind 7 has no Modifier either, and the PaddingValues arrive in fourth after the
                // CoroutineScope in third.
                SearchUsersScreenKt.SearchUsersList((SearchUsersViewModel) this.first, (ImageLoader) this.second, (CoroutineScope) this.third, (PaddingValues) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 8: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                // CommentImage takes the image model and loader before the Modifier, so here the
                // slots pass in plain order.
                CommentRowKt.CommentImage((ImageJsonModel) this.first, (ImageLoader) this.second, (Modifier) this.third, (Function1) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 9: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                // Kinds 9 and 10 both take a Function2 in fourth. Kind 9 passes a List in second
                // and the loader first. Kind 10 passes a SocialUpdate in second and reads the
                // Modifier before the ImageLoader.
                SocialUpdateImagesKt.SocialUpdateImageList((ImageLoader) this.first, (List) this.second, (Modifier) this.third, (Function2) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 10: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                SocialUpdateImagesKt.SocialUpdateImages((Modifier) this.third, (ImageLoader) this.first, (SocialUpdate) this.second, (Function2) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            // Reached by kind 11 and by any other value outside 0 to 10. The slots hold
            // WorkoutEditorState in first, the view model in second, the Modifier in third and the
            // Context in fourth.
            default: {
                Composer composer = (Composer) composerArg;
                int flags = this.changedFlags;
                WorkoutEditorScreenKt.WorkoutLevelGoalDaysPrivacySection((Modifier) this.third, (WorkoutEditorState) this.first, (WorkoutEditorViewModel) this.second, (Context) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
