/*
 * Replays one of five composables on recomposition, chosen by kind: a scroll-to-top button, a
 * loader, a credit overview screen, a habit detail screen or a settings card. Kind 4, and any
 * value outside 0 to 3, goes to the settings card. The two object slots are cast per kind, and the
 * two int slots change role between kinds.
 */
package velrato.android.compose.extensions;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import velrato.android.compose.loader.BrandAwareLoaderKt;
import velrato.android.credit_history.screen.credits.view.CreditValidityOverviewScreenKt;
import velrato.android.features.habits.presentation.screen.detail.HabitDetailScreenKt;
import velrato.android.settings.reusable_components.SettingsListCardKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ExtensionsPanelContent implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int firstInt;
    public final int secondInt;

    /**
     * In this constructor kind is the third parameter and the two object slots come last.
     */
    public ExtensionsPanelContent(int i, int i2, int i3, Object obj, Object obj2) {
        this.kind = i3;
        this.first = obj;
        this.second = obj2;
        this.firstInt = i;
        this.secondInt = i2;
    }

    /**
     * In this constructor kind is the last parameter, and second must be a Function0, the type
     * that kinds 0 and 3 cast it to.
     */
    public ExtensionsPanelContent(Object obj, int i, Function0 function0, int i2, int i3) {
        this.kind = i3;
        this.first = obj;
        this.firstInt = i;
        this.second = function0;
        this.secondInt = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // Calling getClass on the Integer only checks that it is non-null; its value is never
        // used.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // For kinds 0, 2 and 3, firstInt is a plain argument of the target and secondInt is its
        // change mask. For kind 1 and the default branch, firstInt is the change mask and
        // secondInt is the defaults mask.
        switch (i) {
            case 0:
                ExtensionsComposeKt.ScrollToTopButton((LazyListState) this.first, this.firstInt, (Function0) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.secondInt | 1));
                break;
            case 1:
                BrandAwareLoaderKt.BrandAwareLoader((Modifier) this.first, (Color) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1), this.secondInt);
                break;
            case 2:
                CreditValidityOverviewScreenKt.CreditValidityOverviewScreen((Modifier) this.first, (String) this.second, this.firstInt, composer, RecomposeScopeImplKt.updateChangedFlags(this.secondInt | 1));
                break;
            case 3:
                HabitDetailScreenKt.HabitDetailScreen((String) this.first, this.firstInt, (Function0) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.secondInt | 1));
                break;
            default:
                SettingsListCardKt.SettingsListCard((List) this.first, (Modifier) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.firstInt | 1), this.secondInt);
                break;
        }
        return Unit.INSTANCE;
    }
}
