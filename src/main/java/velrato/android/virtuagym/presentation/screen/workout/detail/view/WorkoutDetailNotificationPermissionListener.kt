/*
 * Handles the prompt that explains notification permission. Declining stores permanently_denied
 * under notification_permission in the app preferences and then runs the presenter's main action.
 * Accepting closes the prompt and requests the permission, passing the same main-action callback
 * for both outcomes of the request.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.app.Dialog

class WorkoutDetailNotificationPermissionListener(
    private val activity: WorkoutDetailActivity,
) : velrato.android.common.presentation.widget.dialog.base.OkCancelDialog.Listener {
    override fun onCancelClicked(dialog: Dialog?) {
        val presenter = activity.presenter
        velrato.android.common.VelratoAppBase.prefs.putString(
            "notification_permission",
            "permanently_denied",
        )
        presenter.onMainActionButtonClicked()
    }

    override fun onOkClicked(dialog: Dialog?) {
        dialog?.dismiss()
        with(activity.permissionRequester) {
            requestNotificationPermission(
                activity.applicationContext,
                { activity.presenter.onMainActionButtonClicked() },
                { activity.presenter.onMainActionButtonClicked() },
            )
        }
    }
}
