/*
 * Shows a stop icon while a workout request is being processed and a send icon otherwise.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.virtuagym.pro.duplex.R

@Composable
fun SendMessageIcon(state: AiWorkoutChatState) {
    Icon(
        painter = painterResource(
            id = if (state.isProcessingWorkoutRequest)
                R.drawable.ic_stop
            else
                R.drawable.ic_send
        ),
        contentDescription = if (state.isProcessingWorkoutRequest)
            "stop_generation"
        else
            "send_message"
    )
}
