/*
 * Draws a pill-shaped Material 3 text button with a single-line semibold label. The container uses
 * backgroundColor and fades it to 20% alpha when disabled. The label is coloured with contentColor
 * directly on the Text, which overrides the button's white content colour and stays the same when
 * the button is disabled. isCompact only changes the vertical padding, from 8dp to 4dp.
 */
package velrato.android.compose.button

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.defaultHorizontalPadding
import velrato.android.compose.extensions.withTag
import velrato.android.compose.theme.VirtuagymTypography

@JvmName("RoundedActionButton") // Java calls it (its restart lambda) by its plain name
@Composable
fun RoundedActionButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @StringRes stringRes: Int? = null,
    text: String? = null,
    backgroundColor: Color,
    contentColor: Color = Color.White,
    textStyle: TextStyle = VirtuagymTypography.bodyLarge,
    hasOutline: Boolean = false,
    isCompact: Boolean = false,
    horizontalPadding: Dp = defaultHorizontalPadding(),
    onClick: () -> Unit
) {
    // The optional outline reuses contentColor so it matches the label; null leaves the button
    // without a border.
    val borderStroke: BorderStroke? = if (hasOutline) {
        BorderStroke(1.dp, contentColor)
    } else {
        null
    }

    TextButton(
        onClick = onClick,
        modifier = withTag(modifier, "action_button"),
        enabled = enabled,
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = Color.White,
            disabledContainerColor = backgroundColor.copy(alpha = 0.2f),
            disabledContentColor = Color.White,
        ),
        border = borderStroke
    ) {
        // stringRes takes precedence over text; if both are null the label is an empty string.
        val actionText: String = if (stringRes != null) {
            stringResource(id = stringRes)
        } else {
            text ?: ""
        }

        // Horizontal padding is the same in both modes, so a compact button is shorter but not
        // narrower.
        val contentPadding: Modifier = if (!isCompact) {
            Modifier.padding(horizontal = horizontalPadding, vertical = 8.dp)
        } else {
            Modifier.padding(horizontal = horizontalPadding, vertical = 4.dp)
        }

        Text(
            actionText,
            modifier = contentPadding,
            color = contentColor,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = textStyle
        )
    }
}
