/*
 * Composes the chat row for one list index, choosing among a user bubble, a workout plan result
 * card and a coach text row. Before it chooses, it marks the message as visible in the shared map,
 * keyed by the message's time in milliseconds.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.runtime.snapshots.SnapshotStateMap

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatMessage
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel

class ItemsItemContentLambda(
    private val list: List<AiChatMessage>,
    private val rememberedVisibilityState: SnapshotStateMap<Long, Boolean>,
    private val primaryColor: PrimaryColor,
    private val state: AiWorkoutChatState,
    private val viewModel: AiWorkoutChatViewModel,
    private val accentColor: AccentColor,
) {
    @Composable
    operator fun invoke(index: Int) {
        val message = list[index]
        // Entries are keyed by millisecond time, so two messages with the same time share one
        // entry.
        rememberedVisibilityState[message.time.getMillis()] = true
        // User messages are checked first, so a user message that also has a workoutPlan still
        // renders as a user bubble.
        if (message.isUserMessage) {
            UserMessageRow(
                message = message.message,
                primaryColor = primaryColor
            )
        } else if (message.workoutPlan != null) {
            val msg = message.workoutPlan!!
            // The click handler is remembered per viewModel and message, so recompositions with
            // the same pair reuse one lambda.
            val onClick: () -> Unit = remember(viewModel, message) {
                {
                    // The date is taken when the card is clicked, not when the row is composed.
                    val timestamp = Timestamp.now()
                    viewModel.navigator.openWorkoutPlan(
                        planId = msg.planId,
                        date = timestamp,
                        shouldShowOnlyPlans = true
                    )
                }
            }
            WorkoutResultMessage(
                Modifier,
                message,
                state.selectedCoach,
                onClick,
                false
            )
        } else {
            // Only rows with includeClientInfo get the view model, chat state and accent color and
            // are marked last; all other coach rows pass nulls.
            if (message.includeClientInfo) {
                CoachMessageRow(
                    message = message.message,
                    isFirst = false,
                    isLast = true,
                    selectedCoach = state.selectedCoach,
                    viewModel = viewModel,
                    chatState = state,
                    accentColor = accentColor
                )
            } else {
                CoachMessageRow(
                    message = message.message,
                    isFirst = false,
                    isLast = false,
                    selectedCoach = state.selectedCoach,
                    viewModel = null,
                    chatState = null,
                    accentColor = null
                )
            }
        }
    }
}
