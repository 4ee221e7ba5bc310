/*
 * Keeps eight untyped argument slots and a changed mask. When invoked with a Composer, it replays
 * one of four screen composables picked by the variant: 0 the chat's send message component, 1 the
 * open workout initial screen with its map, 2 the fitness settings navigator, and any other value
 * the workout editor screen. Each branch casts the slots back to the types its composable takes
 * and passes the Composer and an adjusted mask last. The generic constructor accepts any variant
 * and fills the slots in order, while the typed constructor fixes variant 1 and stores its
 * arguments in a rotated order.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.navigation.NavHostController;

import com.google.android.gms.maps.MapView;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper;
import velrato.android.common.presentation.audio.AudioPreferences;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.OpenWorkoutInitialScreenKt;
import velrato.android.virtuagym.presentation.navigation.Navigator;
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingScreenRoutes;
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsNavigatorKt;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class MultiScreenRecomposeLambda implements Function2 {
    public final int variant;
    /**
     * Holds the Modifier for variants 0 and 1, and a Function0 callback for variant 2 and the
     * editor branch.
     */
    public final Object eighth;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final int changedFlags;

    /**
     * Slots are filled in parameter order; the ninth argument is the mask and the tenth the
     * variant. A slot whose object does not match the branch's cast fails with a
     * ClassCastException on invoke, not here.
     */
    public MultiScreenRecomposeLambda(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8, int i, int i2) {
        this.variant = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
        this.sixth = obj6;
        this.seventh = obj7;
        this.eighth = obj8;
        this.changedFlags = i;
    }

    /**
     * Builds variant 1. The Modifier comes first in the parameter list but is stored in eighth,
     * and every later argument moves one slot down into first through seventh, so invoke reads
     * eighth first to restore the original order.
     */
    public MultiScreenRecomposeLambda(Modifier modifier, MapView mapView, GpsTrackerActivity gpsTrackerActivity, Function0 function0, Function0 function02, ImageLoader imageLoader, Navigator navigator, GpsTrackingViewModel gpsTrackingViewModel, int i) {
        this.variant = 1;
        this.eighth = modifier;
        this.first = mapView;
        this.second = gpsTrackerActivity;
        this.third = function0;
        this.fourth = function02;
        this.fifth = imageLoader;
        this.sixth = navigator;
        this.seventh = gpsTrackingViewModel;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // Bit 0 of the stored mask is forced on before updateChangedFlags, the same way in
                // all four branches.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                MutableState mutableState = (MutableState) this.first;
                // In this branch third holds the chat state and second the FocusRequester. The
                // send component receives the text state, focus requester, chat state, accent
                // color, keyboard controller, view model, scope and modifier, in that order.
                AiWorkoutChatState aiWorkoutChatState = (AiWorkoutChatState) this.third;
                AccentColor accentColor = (AccentColor) this.fourth;
                SoftwareKeyboardController softwareKeyboardController = (SoftwareKeyboardController) this.fifth;
                AiWorkoutChatViewModel aiWorkoutChatViewModel = (AiWorkoutChatViewModel) this.sixth;
                AiWorkoutChatScreenKt.SendMessageComponent(mutableState, (FocusRequester) this.second, aiWorkoutChatState, accentColor, softwareKeyboardController, aiWorkoutChatViewModel, (CoroutineScope) this.seventh, (Modifier) this.eighth, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // Rebuilds the constructor's parameter order: the Modifier from eighth, then
                // MapView through GpsTrackingViewModel from first through seventh.
                OpenWorkoutInitialScreenKt.OpenWorkoutInitialScreen((Modifier) this.eighth, (MapView) this.first, (GpsTrackerActivity) this.second, (Function0) this.third, (Function0) this.fourth, (ImageLoader) this.fifth, (Navigator) this.sixth, (GpsTrackingViewModel) this.seventh, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // eighth holds the Function0 passed last to the navigator, so a caller must place
                // the nav controller first and the screen routes seventh.
                FitnessSettingsNavigatorKt.FitnessSettingsNavigator((NavHostController) this.first, (AudioPreferences) this.second, (UserDetails) this.third, (Context) this.fourth, (UserSettingsPrefsDataMapper) this.fifth, (TrainingSettingsDisplayDensityInteractor) this.sixth, (FitnessSettingScreenRoutes) this.seventh, (Function0) this.eighth, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            // Reached by variant 3 or any other value outside 0 to 2. The three trailing slots are
            // all Function0 callbacks, so swapping them would still pass the casts but wire the
            // wrong callbacks.
            default:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                WorkoutEditorScreenKt.WorkoutEditorScreen((WorkoutEditorViewModel) this.first, (ImageLoader) this.second, (WorkoutEditorActivity) this.third, (FitnessImageInteractor) this.fourth, (PermissionRequester) this.fifth, (Function0) this.sixth, (Function0) this.seventh, (Function0) this.eighth, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
