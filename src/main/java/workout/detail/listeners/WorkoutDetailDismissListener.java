/*
 * Dialog dismiss handler for WorkoutDetailActivity: mode 0 closes the activity. Any other mode
 * stores a permanently denied notification permission outcome and runs the presenter's main
 * action.
 */
package workout.detail.listeners;

import android.content.DialogInterface;

import velrato.android.common.VelratoAppBase;
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity;

public final class WorkoutDetailDismissListener implements DialogInterface.OnDismissListener {
    public final WorkoutDetailActivity activity;
    public final int mode;

    public WorkoutDetailDismissListener(WorkoutDetailActivity workoutDetailActivity, int i) {
        this.mode = i;
        this.activity = workoutDetailActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        WorkoutDetailActivity workoutDetailActivity = this.activity;
        switch (this.mode) {
            case 0: {
                WorkoutDetailActivity.Companion companion = WorkoutDetailActivity.Companion;
                // Dismiss callbacks fire whatever closed the dialog, so the activity finishes
                // whenever this dialog goes away.
                workoutDetailActivity.finish();
                return;
            }
            default: {
                WorkoutDetailActivity.Companion companion = WorkoutDetailActivity.Companion;
                WorkoutDetailPresenter presenter = workoutDetailActivity.getPresenter();
                VelratoAppBase.Companion appCompanion = VelratoAppBase.Companion;
                appCompanion.getClass();
                // Same write-then-act order as the default branch of
                // WorkoutDetailArgumentProvider, so the main action runs with the denied value
                // already stored.
                VelratoAppBase.Companion.getPrefs().putString("notification_permission", "permanently_denied");
                presenter.onMainActionButtonClicked();
                return;
            }
        }
    }
}
