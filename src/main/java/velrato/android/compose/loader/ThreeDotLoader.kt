package velrato.android.compose.loader

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Three dots in [loaderColor] that light up one after the other, as someone typing; the wave
 * starts at [animationProgress] (0 to 1 of a round) and an unlit dot keeps [minimumAlpha].
 */
@Composable
fun ThreeDotLoader(animationProgress: Float, modifier: Modifier = Modifier, loaderColor: Color, minimumAlpha: Float) {
    // Runs from animationProgress to one round later every 900 ms, then starts over.
    val round by rememberInfiniteTransition(label = "dots").animateFloat(
        initialValue = animationProgress,
        targetValue = animationProgress + 1f,
        animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Restart),
        label = "round"
    )
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        for (dot in 0 until 3) {
            // Each dot is brightest a third of a round after the one before it.
            val distance = abs(((round % 1f) * 3f - dot + 1.5f).mod(3f) - 1.5f)
            // The floor is minimumAlpha clamped to 0–1 and never below 0.2. A lower value still
            // leaves unlit dots at 0.2.
            val alpha = (1f - distance).coerceIn(minimumAlpha.coerceIn(0f, 1f).coerceAtLeast(0.2f), 1f)
            Box(Modifier.size(8.dp).alpha(alpha).background(loaderColor, CircleShape))
        }
    }
}
