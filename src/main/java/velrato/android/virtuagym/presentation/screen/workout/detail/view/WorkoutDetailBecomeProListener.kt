/*
 * Forwards the message type chosen in the become-pro dialog to the presenter's navigator, passing
 * that type's translation to openBecomePro.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController

/**
 * Listener for the become-pro dialog.
 */
class WorkoutDetailBecomeProListener(
    private val activity: WorkoutDetailActivity,
) : BecomeProController.Listener {
    override fun onBecomeProMessageSelected(messageType: BecomeProController.BecomeProMessageType) {
        activity.presenter.navigator.openBecomePro(messageType.translation)
    }
}
