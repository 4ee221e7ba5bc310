package velrato.android.ui.activity.presentation.screen.workout.detail.presenter

/**
 * What the screens showing a workout's detail have in common.
 */
interface WorkoutDetailBasePresenter {

    /** A screen showing a workout's detail. */
    interface View
}
