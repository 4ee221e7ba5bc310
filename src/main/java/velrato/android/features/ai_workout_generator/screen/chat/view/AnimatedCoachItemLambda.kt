/*
 * Shows a coach message row with empty text, marked as first, that slides in from the left edge
 * whenever the coach loading flag changes.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState

class AnimatedCoachItemLambda(private val state: AiWorkoutChatState) {
    @Composable
    operator fun invoke() {
        val isLoading = state.isCoachLoading
        // Keyed on isLoading, so each flip of the flag recreates this state as false; the effect
        // below then sets it to true after composition, so AnimatedVisibility sees false then true
        // and plays the enter slide again.
        val isVisible = rememberSaveable(isLoading) { mutableStateOf(false) }
        LaunchedEffect(isLoading) { isVisible.value = true }

        AnimatedVisibility(
            visible = isVisible.value,
            enter = slideInHorizontally(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                initialOffsetX = { -it }
            )
        ) {
            CoachMessageRow(
                message = "",
                isFirst = true,
                selectedCoach = state.selectedCoach
            )
        }
    }
}
