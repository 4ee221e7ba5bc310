package velrato.android.compose.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * One line of text that shrinks its font, step by step, until it fits the width it is given.
 */
@Composable
fun ResponsiveText(modifier: Modifier = Modifier, text: String, style: TextStyle, textColor: Color) {
    // Both reset when the text or style change, so fitting restarts from the full size.
    var fittedStyle by remember(text, style) { mutableStateOf(style) }
    var fits by remember(text, style) { mutableStateOf(false) }
    Text(
        text = text,
        // Nothing is drawn until a size that fits is found, so the shrinking steps never show.
        modifier = modifier.drawWithContent { if (fits) drawContent() },
        color = textColor,
        style = fittedStyle,
        maxLines = 1,
        softWrap = false,
        onTextLayout = { layout ->
            if (layout.didOverflowWidth && fittedStyle.fontSize.value > MIN_FONT_SIZE) {
                // Each overflow shrinks by 10%, e.g. 20 → 18 → 16.2 sp. At or below 6 sp it stops
                // and is drawn even if it still overflows. A style with no font size is drawn as
                // is.
                fittedStyle = fittedStyle.copy(fontSize = (fittedStyle.fontSize.value * 0.9f).sp)
            } else {
                fits = true
            }
        },
    )
}

private const val MIN_FONT_SIZE = 6f
