/*
 * Packs the arguments of one of two composable calls so the Compose runtime can replay that call
 * when its scope recomposes. The runtime calls it as a Function2 taking a composer and a changed
 * int. Each constructor fixes variant and spreads its arguments over the same Object fields.
 * invoke casts them back in the order that constructor used, so a field's runtime type depends on
 * which constructor built the instance. The captured changed mask, with its lowest bit set and run
 * through updateChangedFlags, is forwarded in place of the Integer the runtime passes.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.google.android.gms.maps.MapView;

import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.model.avatartype.AvatarType;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsBottomSheetContentKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChatSheetLambda implements Function2 {
    // 0: chat sheet, otherwise: GPS bottom sheet content
    public final int variant;
    public final Modifier modifier;
    /**
     * subject, owner, primaryValue, secondaryValue and handler are typed Object because each holds
     * a different type per variant; the casts in invoke are the only record of which type each
     * holds.
     */
    public final Object subject;
    public final boolean primaryFlag;
    public final boolean secondaryFlag;
    public final Object owner;
    public final Object primaryValue;
    public final Object secondaryValue;
    public final Object handler;
    public final int changed;

    /**
     * Chat form, variant 0: the message goes to subject, the avatar type to owner, the state to
     * primaryValue, the accent color to secondaryValue and the view model to handler.
     */
    public ChatSheetLambda(Modifier modifier, String message, boolean primaryFlag, boolean secondaryFlag, AvatarType avatarType, AiWorkoutChatState state, AccentColor accentColor, AiWorkoutChatViewModel viewModel, int changed) {
        this.variant = 0;
        this.modifier = modifier;
        this.subject = message;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.owner = avatarType;
        this.primaryValue = state;
        this.secondaryValue = accentColor;
        this.handler = viewModel;
        this.changed = changed;
    }

    /**
     * GPS form, variant 1: the view model goes to subject, the activity to owner, the two actions
     * to primaryValue and secondaryValue, and the map view to handler.
     */
    public ChatSheetLambda(GpsTrackingViewModel viewModel, Modifier modifier, GpsTrackerActivity activity, Function0 firstAction, Function0 secondAction, boolean primaryFlag, boolean secondaryFlag, MapView mapView, int changed) {
        this.variant = 1;
        this.subject = viewModel;
        this.modifier = modifier;
        this.owner = activity;
        this.primaryValue = firstAction;
        this.secondaryValue = secondAction;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.handler = mapView;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Only 0 is matched, so any non-zero variant renders the GPS sheet, including the 1 that
        // the second constructor stores.
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Each cast here must line up with the first constructor's field assignments; a
                // mismatch fails with ClassCastException at the cast, not at construction.
                CoachMessageRowKt.CoachMessageContent(this.modifier, (String) this.subject, this.primaryFlag, this.secondaryFlag, (AvatarType) this.owner, (AiWorkoutChatState) this.primaryValue, (AccentColor) this.secondaryValue, (AiWorkoutChatViewModel) this.handler, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                GpsBottomSheetContentKt.GpsBottomSheetContent((GpsTrackingViewModel) this.subject, this.modifier, (GpsTrackerActivity) this.owner, (Function0) this.primaryValue, (Function0) this.secondaryValue, this.primaryFlag, this.secondaryFlag, (MapView) this.handler, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
