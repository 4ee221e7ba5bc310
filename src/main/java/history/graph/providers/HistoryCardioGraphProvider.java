/*
 * Deferred call that builds one set of graph values from an ActivityHistoryGraphAdapterCardio. It
 * passes mapGraphValues a MappingFunction picked by mode; the adapter does the mapping and this
 * class only chooses the argument.
 */
package history.graph.providers;

import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapterCardio;
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.MappingFunction;

import kotlin.jvm.functions.Function0;

public final class HistoryCardioGraphProvider implements Function0 {
    public final ActivityHistoryGraphAdapterCardio cardio;
    public final int mode;

    public HistoryCardioGraphProvider(ActivityHistoryGraphAdapterCardio activityHistoryGraphAdapterCardio, int i) {
        this.mode = i;
        this.cardio = activityHistoryGraphAdapterCardio;
    }

    @Override
    public final Object invoke() {
        ActivityHistoryGraphAdapterCardio cardio = this.cardio;
        // Modes map to arguments as 0 to 16, 1 to 18, 2 to 17 and any other mode to 15. The
        // arguments do not follow mode order, so editing one case means keeping each mode paired
        // with its intended argument.
        switch (mode) {
            case 0: {
                int stable = ActivityHistoryGraphAdapterCardio.$stable;
                return cardio.mapGraphValues(new MappingFunction(16));
            }
            case 1: {
                int stable = ActivityHistoryGraphAdapterCardio.$stable;
                return cardio.mapGraphValues(new MappingFunction(18));
            }
            case 2: {
                int stable = ActivityHistoryGraphAdapterCardio.$stable;
                return cardio.mapGraphValues(new MappingFunction(17));
            }
            default: {
                int stable = ActivityHistoryGraphAdapterCardio.$stable;
                return cardio.mapGraphValues(new MappingFunction(15));
            }
        }
    }
}
