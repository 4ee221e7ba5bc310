/*
 * Lazy supplier of one metric from the cardio graph item's activity, chosen by mode: 0 is
 * duration, 1 distance, 2 kcal and any other mode speed.
 */
package history.graph.providers;

import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemCardio;

import kotlin.jvm.functions.Function0;

public final class CardioGraphValueProvider implements Function0 {
    public final ActivityHistoryGraphItemCardio cardio;
    public final int mode;

    public CardioGraphValueProvider(ActivityHistoryGraphItemCardio activityHistoryGraphItemCardio, int i) {
        this.mode = i;
        this.cardio = activityHistoryGraphItemCardio;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Duration and kcal are cast to float and boxed, while distance and speed return
                // getValue() unchanged, so the result type can differ by mode.
                return Float.valueOf((float) this.cardio.activity.getDuration().getValue());
            case 1:
                return this.cardio.activity.getDistance().getValue();
            case 2:
                return Float.valueOf((float) this.cardio.activity.getKcal());
            default:
                return this.cardio.activity.getSpeed().getValue();
        }
    }
}
