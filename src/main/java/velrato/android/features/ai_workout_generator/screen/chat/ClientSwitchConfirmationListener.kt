/*
 * Handles the client-switch prompt: confirming closes the sheet and opens
 * SelectCoachClientActivity in single-selection mode, while declining only closes it.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import android.content.Intent
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity

class ClientSwitchConfirmationListener(
    private val activity: AiWorkoutChatActivity
) : BottomSheetConfirmationFragment.Listener {

    override fun onPositiveButtonClicked() {
        activity.confirmationFragment.dismiss()
        // Inside run the receiver is the navigator, so this.activity and startActivityForResult
        // belong to it. Request code 14 routes the result to the client branch of
        // AiWorkoutChatActivity.onActivityResult.
        activity.viewModel.navigator.run {
            val intent = Intent(this.activity, SelectCoachClientActivity::class.java)
            intent.putExtra("EXTRA_SINGLE_SELECTION_MODE", true)
            startActivityForResult(intent, 14, null)
        }
    }

    override fun onNegativeButtonClicked() {
        activity.confirmationFragment.dismiss()
    }
}
