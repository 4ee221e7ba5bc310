/*
 * Replays one of eighteen composables when its recompose scope runs again. It picks the composable
 * by kind and passes the two captured objects, the composer and the captured change mask with bit
 * 0 set. The targets range from a lifecycle observer and confirmation messages to full screens
 * that take a view model plus one helper. Each branch casts first and second to the types its
 * target expects, so the kind and objects paired at construction must match. A mismatch throws
 * ClassCastException when invoke runs, not when the object is built.
 */
package velrato.android.compose.extensions;

import androidx.compose.foundation.gestures.AnchoredDraggableState;
import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;

import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.model.avatartype.AvatarType;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountViewModel;
import velrato.android.compose.interactivecards.ConfirmationMessageKt;
import velrato.android.features.ai_workout_generator.screen.chat.view.CoachAvatarKt;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryScreenKt;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryViewModel;
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel;
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.view.BodyMetricCompositionScreenKt;
import velrato.android.settings.screens.DeleteAccountScreenKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.HeartRateZoneBottomSheetKt;
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.OpenWorkoutInitialScreenKt;
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostScreenKt;
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostViewModel;
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardScreenKt;
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardViewModel;
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerScreenKt;
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.SettingsGrantAccessScreenKt;
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.SettingsGrantAccessViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel;
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.ScheduleNotificationScreenKt;
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyScreenKt;
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersScreenKt;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view.SearchUsersViewModel;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.PostRowKt;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen.PostDetailScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Holds two untyped slots whose meaning depends on kind. The fields are final, so one instance can
 * be invoked again on each recomposition.
 */
public final class ScreenContentLambda implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * A single change mask serves every kind, since each target here takes two arguments plus the
     * composer. No defaults mask is stored, so none of these calls passes one.
     */
    public final int changedFlags;

    /**
     * Kind is the last constructor parameter, after the mask.
     */
    public ScreenContentLambda(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        // The Integer is never used. Most kinds unbox it, while kinds 3, 16 and the default call
        // getClass, and a null throws NullPointerException either way.
        Integer num = (Integer) obj2;
        // Recomposes the composable selected by kind with the captured arguments
        switch (i) {
            // Kind 0 needs a Lifecycle.Event first and a one-argument function second. The bit 0
            // in the mask forces the observer's body to run again.
            case 0:
                num.intValue();
                ExtensionsComposeKt.ObserveLifecycle((Lifecycle.Event) this.first, (Function1) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Kinds 1 and 2 both take the message text first. Kind 1 needs an
            // AnchoredDraggableState second and kind 2 needs a zero-argument callback, so swapping
            // their kinds fails at the cast.
            case 1:
                num.intValue();
                ConfirmationMessageKt.ConfirmationMessage((String) this.first, (AnchoredDraggableState) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 2:
                num.intValue();
                ConfirmationMessageKt.ConfirmationMessageWithAction((String) this.first, (Function0) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Kind 3 takes the Modifier first and the avatar type second.
            case 3:
                num.getClass();
                CoachAvatarKt.CoachAvatar((Modifier) this.first, (AvatarType) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Kinds 4, 5, 9, 11 and 15 take a view model first and one helper second: an accent
            // color, an image loader or a focus requester. Kinds 5, 11 and 15 share ImageLoader as
            // the helper but each needs a different view model.
            case 4:
                num.intValue();
                HabitLibraryScreenKt.HabitLibraryScreen((HabitLibraryViewModel) this.first, (AccentColor) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 5:
                num.intValue();
                BodyMetricCompositionScreenKt.BodyMetricCompositionScreen((BodyMetricCompositionViewModel) this.first, (ImageLoader) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Kinds 6, 10 and 14 pass a zero-argument callback second, next to their view model.
            case 6:
                num.intValue();
                DeleteAccountScreenKt.DeleteAccountScreen((DeleteAccountViewModel) this.first, (Function0) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Kinds 7 and 8 both need a GpsTrackingViewModel first. Kind 7 takes a SheetState
            // second and kind 8 takes a Modifier.
            case 7:
                num.intValue();
                HeartRateZoneBottomSheetKt.HeartRateZoneBottomSheet((GpsTrackingViewModel) this.first, (SheetState) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 8:
                num.intValue();
                OpenWorkoutInitialScreenKt.ImproveLocationAccuracyButton((GpsTrackingViewModel) this.first, (Modifier) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 9:
                num.intValue();
                ComposePostScreenKt.ComposePostScreen((ComposePostViewModel) this.first, (FocusRequester) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 10:
                num.intValue();
                LimitedDevicesGuardScreenKt.LimitedDevicesGuardScreen((LimitedDevicesGuardViewModel) this.first, (Function0) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 11:
                num.intValue();
                ImageViewerScreenKt.ImageViewerScreen((ImageViewerViewModel) this.first, (ImageLoader) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Kind 12 casts second to NavController, so a NavHostController, which extends it,
            // also fits. Kind 13 needs a NavHostController itself, and a plain NavController fails
            // its cast.
            case 12:
                num.intValue();
                SettingsGrantAccessScreenKt.SettingsGrantAccessScreen((SettingsGrantAccessViewModel) this.first, (NavController) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 13:
                num.intValue();
                ScheduleNotificationScreenKt.ScheduleNotificationScreen((FitnessSettingsNotificationViewModel) this.first, (NavHostController) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 14:
                num.intValue();
                SettingsPrivacyScreenKt.SettingsPrivacyScreen((SettingsPrivacyViewModel) this.first, (Function0) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 15:
                num.intValue();
                SearchUsersScreenKt.SearchUsersScreen((SearchUsersViewModel) this.first, (ImageLoader) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Kind 16 takes the Modifier first, like kind 3.
            case 16:
                num.getClass();
                PostRowKt.PostRow((Modifier) this.first, (String) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Kind 17 lands here, as does any value outside 0 to 16, negatives included. Unlike
            // kinds 3 and 16, this branch takes a MutableState first and the Modifier second.
            default:
                num.getClass();
                PostDetailScreenKt.PostDetailScreen((MutableState) this.first, (Modifier) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
