/*
 * Click listener that forwards a tap on the training details screen to one of three presenter
 * actions, chosen by the int fixed at construction. The presenter is looked up on the activity at
 * each click rather than stored here, so each tap goes to whatever getPresenter returns at that
 * moment.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view;

import android.view.View;

import velrato.android.common.data.analytics.AnalyticsScreen;

public final class TrainingDetailsClickListener implements View.OnClickListener {
    public final TrainingDetailsActivity activity;
    public final int action;

    public TrainingDetailsClickListener(TrainingDetailsActivity trainingDetailsActivity, int i) {
        this.action = i;
        this.activity = trainingDetailsActivity;
    }

    @Override
    public final void onClick(View view) {
        TrainingDetailsActivity trainingDetailsActivity = this.activity;
        switch (this.action) {
            case 0:
                // Only action 0 passes arguments: the flag true and the TRAINING_DETAILS analytics
                // screen.
                trainingDetailsActivity.getPresenter().onFirstActionClicked(true, AnalyticsScreen.TRAINING_DETAILS);
                return;
            case 1:
                trainingDetailsActivity.getPresenter().onSecondActionClicked();
                return;
            case 2:
                trainingDetailsActivity.getPresenter().onThirdActionClicked();
                return;
            // Any value other than 0, 1 or 2 falls back to the third action, the same as 2.
            default:
                trainingDetailsActivity.getPresenter().onThirdActionClicked();
                return;
        }
    }
}
