/*
 * Handles clicks on the progress tracker detail screen by an action code fixed at construction;
 * each path either calls the activity's onActionClicked or clicks its action button.
 */
package app.progress;

import android.view.View;

import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity;

public final class ProgressDetailClickListener implements View.OnClickListener {
    public final int action;
    public final ProgressTrackerDetailActivity activity;

    public ProgressDetailClickListener(ProgressTrackerDetailActivity progressTrackerDetailActivity, int action) {
        this.action = action;
        this.activity = progressTrackerDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ProgressTrackerDetailActivity progressTrackerDetailActivity = this.activity;
        switch (action) {
            case 0:
                ProgressTrackerDetailActivity.Companion companion = ProgressTrackerDetailActivity.Companion;
                // Code 0 scrolls the detail view back to the top first so the action button is in
                // view, then fires the button's click listener through performClick as if the user
                // had tapped it.
                progressTrackerDetailActivity.getBinding().scrollView.scrollTo(0, 0);
                progressTrackerDetailActivity.getBinding().actionButton.performClick();
                return;
            case 1:
                ProgressTrackerDetailActivity.Companion companion2 = ProgressTrackerDetailActivity.Companion;
                progressTrackerDetailActivity.onActionClicked();
                return;
            // Code 1 and every other value call onActionClicked directly.
            default:
                ProgressTrackerDetailActivity.Companion companion3 = ProgressTrackerDetailActivity.Companion;
                progressTrackerDetailActivity.onActionClicked();
                return;
        }
    }
}
