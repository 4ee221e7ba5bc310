/*
 * Handles the leave prompt: Leave dismisses the shared sheet and finishes the activity, while Stay
 * only dismisses it.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment

@Suppress("ImplicitUnitReturnType")
class LeaveScreenWarningListener(
    private val activity: AiWorkoutChatActivity
) : BottomSheetConfirmationFragment.Listener {
    @Suppress("ImplicitUnitReturnType")
    override fun onPositiveButtonClicked() {
        activity.confirmationFragment.dismiss()
        // Finishing plays the activity's slide-out transition and skips the exit logging that the
        // back-press listener does.
        activity.finish()
    }

    override fun onNegativeButtonClicked() {
        activity.confirmationFragment.dismiss()
    }
}
