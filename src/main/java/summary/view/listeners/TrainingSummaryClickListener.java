/*
 * Click listener for the training summary screen that flips one of two toggles in the activity's
 * binding: mode 0 flips the primary toggle and any other mode the secondary one.
 */
package summary.view.listeners;

import android.view.View;

import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity;

public final class TrainingSummaryClickListener implements View.OnClickListener {
    public final TrainingSummaryActivity activity;

    public final int mode;

    public TrainingSummaryClickListener(TrainingSummaryActivity trainingSummaryActivity, int i) {
        this.mode = i;
        this.activity = trainingSummaryActivity;
    }

    @Override
    public final void onClick(View view) {
        TrainingSummaryActivity trainingSummaryActivity = this.activity;
        switch (this.mode) {
            case 0: {
                TrainingSummaryActivity.Companion companion = TrainingSummaryActivity.COMPANION;
                // Reads the current checked state and writes its inverse, so each click toggles.
                // The binding is fetched on every click rather than stored, so it must be
                // available whenever the listener fires.
                trainingSummaryActivity.getBinding().primaryToggle.setChecked(!trainingSummaryActivity.getBinding().primaryToggle.isChecked());
                return;
            }
            default: {
                TrainingSummaryActivity.Companion companion = TrainingSummaryActivity.COMPANION;
                trainingSummaryActivity.getBinding().secondaryToggle.setChecked(!trainingSummaryActivity.getBinding().secondaryToggle.isChecked());
                return;
            }
        }
    }
}
