/*
 * Strength counterpart of the cardio graph provider: invoke builds graph values from an
 * ActivityHistoryGraphAdapterStrength through mapGraphValues. The MappingFunction argument is
 * chosen by the mode fixed at construction.
 */
package history.graph.providers;

import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapterStrength;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.MappingFunction;

import kotlin.jvm.functions.Function0;

public final class HistoryStrengthGraphProvider implements Function0 {
    public final ActivityHistoryGraphAdapterStrength strength;
    /**
     * Only 0 to 5 have their own cases; every other value, including 6 and negatives, takes the
     * default branch.
     */
    public final int mode;

    public HistoryStrengthGraphProvider(ActivityHistoryGraphAdapterStrength activityHistoryGraphAdapterStrength, int i) {
        this.mode = i;
        this.strength = activityHistoryGraphAdapterStrength;
    }

    @Override
    public final Object invoke() {
        ActivityHistoryGraphAdapterStrength strength = this.strength;
        // Modes map to arguments as 0 to 25, 1 to 21, 2 to 24, 3 to 23, 4 to 19, 5 to 20 and
        // default to 22, so the seven branches use seven distinct arguments from 19 to 25.
        switch (mode) {
            case 0: {
                int stable = ActivityHistoryGraphAdapterStrength.$stable;
                // Each call creates a new MappingFunction and asks for a fresh mapping; this class
                // caches nothing between invocations.
                return strength.mapGraphValues(new MappingFunction(25));
            }
            case 1: {
                int stable = ActivityHistoryGraphAdapterStrength.$stable;
                return strength.mapGraphValues(new MappingFunction(21));
            }
            case 2: {
                int stable = ActivityHistoryGraphAdapterStrength.$stable;
                return strength.mapGraphValues(new MappingFunction(24));
            }
            case 3: {
                int stable = ActivityHistoryGraphAdapterStrength.$stable;
                return strength.mapGraphValues(new MappingFunction(23));
            }
            case 4: {
                int stable = ActivityHistoryGraphAdapterStrength.$stable;
                return strength.mapGraphValues(new MappingFunction(19));
            }
            case 5: {
                int stable = ActivityHistoryGraphAdapterStrength.$stable;
                return strength.mapGraphValues(new MappingFunction(20));
            }
            default: {
                int stable = ActivityHistoryGraphAdapterStrength.$stable;
                return strength.mapGraphValues(new MappingFunction(22));
            }
        }
    }
}
