/*
 * Deferred action on a WorkoutDetailActivity selected by mode: 0 reads the extra_is_ai_workout
 * intent flag. Mode 1 and every other mode record a notification permission outcome in app
 * preferences, then trigger the presenter's main action.
 */
package workout.detail.listeners;

import velrato.android.common.VelratoAppBase;
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WorkoutDetailArgumentProvider implements Function0 {
    public final WorkoutDetailActivity activity;
    public final int mode;

    public WorkoutDetailArgumentProvider(WorkoutDetailActivity workoutDetailActivity, int i) {
        this.mode = i;
        this.activity = workoutDetailActivity;
    }

    @Override
    public final Object invoke() {
        WorkoutDetailActivity workoutDetailActivity = this.activity;
        switch (this.mode) {
            case 0: {
                WorkoutDetailActivity.Companion companion = WorkoutDetailActivity.Companion;
                // Defaults to false when the intent lacks the extra.
                return Boolean.valueOf(workoutDetailActivity.getIntent().getBooleanExtra("extra_is_ai_workout", false));
            }
            case 1: {
                // The presenter is fetched first, but the preference write still comes before
                // onMainActionButtonClicked, so the stored value is in place when the main action
                // runs.
                WorkoutDetailPresenter presenter = workoutDetailActivity.getPresenter();
                VelratoAppBase.Companion appCompanion = VelratoAppBase.Companion;
                appCompanion.getClass();
                VelratoAppBase.Companion.getPrefs().putString("notification_permission", "granted");
                presenter.onMainActionButtonClicked();
                // Returns Unit because Function0 must yield a value even for modes that act only
                // by side effect.
                return Unit.INSTANCE;
            }
            default: {
                WorkoutDetailPresenter presenter = workoutDetailActivity.getPresenter();
                VelratoAppBase.Companion appCompanion = VelratoAppBase.Companion;
                appCompanion.getClass();
                VelratoAppBase.Companion.getPrefs().putString("notification_permission", "permanently_denied");
                presenter.onMainActionButtonClicked();
                return Unit.INSTANCE;
            }
        }
    }
}
