/*
 * Draws a round checkbox by layering two parts: an outer 24dp Box draws the circular border,
 * applies the scale animation and handles taps, while an inner 20dp Material Checkbox only paints
 * the fill and check mark. The checked flag drives every visual change (scale target, border
 * colour and width, fill), so nothing changes until the caller passes the new value back in.
 */
package velrato.android.compose.checkbox

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.pro.duplex.R

/**
 * Circular checkbox that pops from 0.9x to 1.1x when checked. The caller owns the state: a tap
 * reports the new value to onCheckChanged and changes nothing itself.
 */
@Composable
fun RoundedCheckBox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    color: Color,
    onCheckChanged: (Boolean) -> Unit
) {

    // When checked flips, the animation is re-targeted from its current value over 300 ms, so a
    // quick second tap reverses it smoothly instead of jumping.
    val scale by animateFloatAsState(
        if (checked) 1.1f else 0.9f,
        animationSpec = tween(
            durationMillis = 300
        ),
        label = "Scaling Animation"

    )

    val borderColor = if (checked) {
        color
    } else {
        // When unchecked, the border ignores the color argument and uses the grey colour resource.
        colorResource(R.color.day_light_grey)
    }

    // The source is remembered so the same instance survives recompositions; together with
    // indication = null, a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // graphicsLayer scales only the drawing, so layout stays 24dp while the circle is drawn at
    // 26.4dp when checked and 21.6dp when unchecked; the border is 1dp when checked and 2dp when
    // unchecked.
    Box(
        modifier = modifier
            .size(24.dp)
            .graphicsLayer(scaleX = scale, scaleY = scale)
            .clip(CircleShape)
            .border(
                width = if (checked) 1.dp else 2.dp,
                color = borderColor,
                shape = CircleShape
            )
            .background(Color.Transparent)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    onCheckChanged(!checked)
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        // With onCheckedChange = null, the inner Checkbox takes no input of its own, so taps go
        // only to the Box. Its transparent unchecked colour leaves just the outer border visible
        // when off.
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            modifier = Modifier.size(20.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = color,
                uncheckedColor = Color.Transparent,
                checkmarkColor = Color.White
            )
        )
    }
}
