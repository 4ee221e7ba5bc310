/*
 * Keeps six untyped argument slots and a changed mask. When invoked with a Composer, it replays
 * one of three composables chosen by the variant: 0 shows the chat bottom sheet, 1 the habit
 * filter bottom sheet, and any other value the coach home feed screen. The slots carry no types,
 * so invoke casts each one to what the chosen composable expects. The generic constructor lets
 * callers pick any variant, and the typed constructor always builds variant 1.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import velrato.android.common.domain.api.media.client.PollApiRepository;
import velrato.android.common.domain.branding.AccentColor;
import velrato.android.common.domain.conversion.DateFormatter;
import velrato.android.common.domain.conversion.DurationFormatter;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState;
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel;
import velrato.android.features.habits.domain.model.habit.HabitFilterType;
import velrato.android.features.habits.presentation.screen.library.HabitLibraryScreenKt;
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedScreenKt;
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ChatSectionRecomposeLambda implements Function2 {
    public final int variant;
    /**
     * Slot meanings differ per variant; for the feed branch, for example, first is the feed view
     * model and sixth the poll repository.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final int changedFlags;

    /**
     * Callers must pass objects in the order the chosen branch casts them, or invoke fails with a
     * ClassCastException; the seventh argument is the mask and the eighth the variant.
     */
    public ChatSectionRecomposeLambda(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, int i, int i2) {
        this.variant = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
        this.sixth = obj6;
        this.changedFlags = i;
    }

    /**
     * Unlike the generic constructor, this one writes accentColor into fifth and the Function0
     * into fourth, swapping them relative to their parameter order.
     */
    public ChatSectionRecomposeLambda(List list, HabitFilterType habitFilterType, SheetState sheetState, AccentColor accentColor, Function0 function0, Function1 function1, int i) {
        this.variant = 1;
        this.first = list;
        this.second = habitFilterType;
        this.third = sheetState;
        this.fifth = accentColor;
        this.fourth = function0;
        this.sixth = function1;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // All three branches handle the mask the same way: bit 0 is forced on before
                // updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AiWorkoutChatScreenKt.DisplayBottomSheet((AiWorkoutChatState) this.first, (AiWorkoutChatViewModel) this.second, (SheetState) this.third, (FocusRequester) this.fourth, (AccentColor) this.fifth, (CoroutineScope) this.sixth, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // Reads fifth before fourth so the AccentColor comes ahead of the Function0,
                // matching the swapped storage in the typed constructor; changing either side
                // alone breaks the casts.
                HabitLibraryScreenKt.HabitFilterBottomSheet((List) this.first, (HabitFilterType) this.second, (SheetState) this.third, (AccentColor) this.fifth, (Function0) this.fourth, (Function1) this.sixth, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            // Every variant other than 0 and 1 lands here, not just 2.
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                CoachHomeFeedScreenKt.CoachHomeFeedScreen((CoachHomeFeedViewModel) this.first, (ImageLoader) this.second, (DeeplinkHandler) this.third, (DurationFormatter) this.fourth, (DateFormatter) this.fifth, (PollApiRepository) this.sixth, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
