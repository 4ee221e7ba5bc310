/*
 * Picks a button decoration from an integer type and returns it untyped as Any, so the caller must
 * cast it to the function shape for that type. Types 0, 2, 3 and 4 give a DrawScope receiver
 * lambda and type 1 gives a Modifier transform. Any other value gives a function that takes the
 * DrawScope as a plain parameter. Every draw lambda reads size from the scope it runs in, so it
 * fills whatever area it is drawn into.
 */
package velrato.android.compose.button

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Returns the decoration lambda for the given [type]: a draw block, or for type 1 a modifier transform.
 */
fun ButtonDecorationDrawer(
    color: Color,
    type: Int
): Any {
    return if (type == 0) {
        (fun DrawScope.() {
            // Stroke width and corner radius are converted from dp, so they scale with screen
            // density; the dash and gap lengths below are raw pixels and do not.
            val strokeWidth = 2.dp.toPx()
            val cornerRadius = 16.dp.toPx()
            val dashLength = 10f
            val gapLength = 10f
            // An equal 10px dash and 10px gap leave about half of the outline drawn.
            val pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(dashLength, gapLength),
                0f
            )
            drawRoundRect(
                color = color,
                size = size,
                cornerRadius = CornerRadius(cornerRadius, cornerRadius),
                style = Stroke(width = strokeWidth, pathEffect = pathEffect)
            )
        })
    } else if (type == 3 || type == 4) {
        (fun DrawScope.() {
            val radius = CornerRadius(32f, 32f)
            // Only the top two corners get the 32px radius and the bottom corners stay square, so
            // the filled shape is rounded on top only.
            val path = Path().apply {
                addRoundRect(
                    RoundRect(
                        rect = Rect(offset = Offset(0f, 0f), size = Size(size.width, size.height)),
                        topLeft = radius,
                        topRight = radius
                    )
                )
            }

            drawPath(path, color)
        })
    } else if (type == 1) {
        (fun Modifier.(): Modifier = background(color.copy(alpha = 0.3f)))
    } else if (type == 2) {
        (fun DrawScope.() {
            // The gradient goes from the full colour at the top to transparent at the bottom, so
            // the stroke fades out toward the bottom edge.
            val gradient = Brush.verticalGradient(listOf(color, Color.Transparent))
            drawRoundRect(
                brush = gradient,
                size = size,
                cornerRadius = CornerRadius(30.dp.toPx(), 30.dp.toPx()),
                style = Stroke(width = 4.dp.toPx())
            )
        })
    } else {
        (fun(drawScope: DrawScope) {
            // Draws a 4px dashed line, 6px on and 2px off, from top to bottom through the
            // horizontal centre.
            drawScope.drawLine(
                color,
                Offset(drawScope.size.width / 2, 0f),
                Offset(
                    drawScope.size.width / 2,
                    drawScope.size.height
                ),
                strokeWidth = 4f,
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(6f, 2f),
                    0f
                )
            )
        })
    }
}
