/*
 * Maps an integer action code from the chat screen to navigation. Code 0 switches client, 1 and 2
 * close the screen after telling the view model, and any other code leaves the screen, asking
 * first when a workout has been generated.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import android.app.Activity
import android.content.Intent
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity

public class ChatActionHandler(
  private val viewModel: AiWorkoutChatViewModel,
  private val activity: AiWorkoutChatActivity,
  private val action: Int,
) : () -> Unit {
  public override operator fun invoke() {
    when (action) {
      0 -> {
        val onSelected: () -> Unit = {
          activity.showSwitchClientWarningBottomSheet()
        }
        // With a generated workout, switching client is confirmed first.
        if (viewModel.hasGeneratedWorkout()) {
          onSelected()
        } else {
          // The client picker starts from the navigator's activity, not the handler's activity
          // field, which this local name shadows.
          val navigator: Navigator = viewModel.navigator
          val activity: Activity = navigator.activity
          val intent: Intent = Intent(activity, SelectCoachClientActivity::class.java)
          intent.putExtra("EXTRA_SINGLE_SELECTION_MODE", true)
          // The result comes back under request code 14, so whatever handles activity results must
          // check for that same code.
          navigator.startActivityForResult(intent, 14, null)
        }
      }
      1 -> {
        viewModel.onScreenClosed()
        activity.finish()
      }
      2 -> {
        viewModel.onScreenClosed()
        activity.finish()
      }
      else -> {
        if (viewModel.hasGeneratedWorkout()) {
          activity.showLeaveScreenWarningBottomSheet()
        } else {
          // Unlike codes 1 and 2, this path closes without calling onScreenClosed.
          activity.finish()
        }
      }
    }

  }
}
