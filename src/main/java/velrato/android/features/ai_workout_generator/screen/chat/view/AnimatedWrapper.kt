/*
 * Plays an enter transition on content the first time it is composed with visible true. With
 * visible false, the content is drawn directly, without AnimatedVisibility.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun AnimatedWrapper(visible: Boolean, enterTransition: EnterTransition, content: @Composable () -> Unit) {
    // Starts hidden so the enter transition runs once the effect flips it
    val visibleState = remember { mutableStateOf(false) }
    // The effect runs after the first composition and again whenever visible changes. It only ever
    // sets the state to true, so later runs change nothing.
    LaunchedEffect(visible) { visibleState.value = true }
    if (visible) {
        AnimatedVisibility(visible = visibleState.value, enter = enterTransition) { content() }
    } else {
        content()
    }
}
