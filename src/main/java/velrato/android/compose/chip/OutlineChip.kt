/*
 * Renders a pill-shaped outlined suggestion chip with a text label, an optional start icon and an
 * optional round avatar image, and passes taps to onClick. Which of these three are present
 * decides where the icon is drawn, the label's minimum height and how the text is truncated.
 * isActive switches the border and content colours between tintColor and colour resources, while
 * the container always uses the primary screen background resource.
 */
package velrato.android.compose.chip

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.textMinHeight
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

@JvmName("OutlineChip") // Java calls it (its restart lambda) by its plain name
@Composable
fun OutlineChip(
    modifier: Modifier = Modifier,
    label: String,
    leadingIconPainter: Painter? = null,
    leadingAvatarPainter: Painter? = null,
    subtitle: String? = null,
    tintColor: Color,
    isActive: Boolean,
    fontWeight: FontWeight = FontWeight.Normal,
    onClick: () -> Unit
) {
    // This throws IllegalArgumentException during composition. An avatar alone does not satisfy
    // it: for example, label "" with only leadingAvatarPainter fails.
    require(label.isNotEmpty() || leadingIconPainter != null) { "OutlineChip must have either text or an icon" }

    val hasText = label.isNotEmpty()
    val hasStartIcon = leadingIconPainter != null
    val hasEndIcon = leadingAvatarPainter != null

    val greyNeutral300 = colorResource(id = R.color.grey_neutral_300)
    val textPrimary = colorResource(id = R.color.fg_text_primary)
    // When active, the border, text and icons all use tintColor. When inactive, the border is grey
    // and the content uses the primary text colour.
    val enabledColor = if (isActive) tintColor else greyNeutral300
    val contentColor = if (isActive) tintColor else textPrimary

    // The padding sits outside the chip, so it spaces neighbouring chips apart rather than padding
    // the content. RoundedCornerShape(50) means 50 percent corners, which gives the pill shape.
    SuggestionChip(
        modifier = modifier
            .padding(horizontal = dimensionResource(R.dimen.label_spacing))
            .defaultMinSize(minHeight = 40.dp),
        onClick = onClick,
        label = {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Despite the name hasEndIcon, the avatar is drawn first in the row, before the
                // text. The !! depends on hasEndIcon being derived from leadingAvatarPainter.
                if (hasEndIcon) {
                    Image(
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(24.dp),
                        painter = leadingAvatarPainter!!,
                        contentDescription = "user_picture"
                    )
                }
                if (hasText) {
                    // With an avatar, the minimum height comes from the dimension resource. With
                    // text alone, it comes from textMinHeight(). With text plus a start icon,
                    // there is no minimum (0.dp).
                    val minHeight = when {
                        hasEndIcon -> dimensionResource(R.dimen.keyline_2_minus_16dp)
                        !hasStartIcon -> textMinHeight()
                        else -> 0.dp
                    }
                    // With an avatar, text is not ellipsized; maxLines = 1 still applies, so
                    // longer text is cut off instead.
                    val overflow =
                        if (!hasEndIcon) TextOverflow.Ellipsis else TextOverflow.Visible

                    // The style keeps bodyMedium's font size and turns off Android font padding,
                    // so the text height follows the line metrics alone.
                    Text(
                        text = label,
                        modifier = Modifier.defaultMinSize(minHeight = minHeight),
                        color = contentColor,
                        fontWeight = fontWeight,
                        textAlign = TextAlign.Center,
                        overflow = overflow,
                        maxLines = 1,
                        style = VirtuagymTypography.bodyMedium.copy(
                            fontSize = VirtuagymTypography.bodyMedium.fontSize,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }
                // Without text, the start icon draws inside the label.
                if (hasStartIcon && !hasText) {
                    // A start icon with no text is drawn inside the label, tinted with the content
                    // colour.
                    Icon(
                        painter = leadingIconPainter!!,
                        contentDescription = null,
                        tint = contentColor,
                    )
                }
            }
        },
        icon = if (hasText && hasStartIcon) {
            {
                // With both text and a start icon, only the chip's icon slot draws it.
                Icon(
                    painter = leadingIconPainter!!,
                    contentDescription = null,
                    tint = contentColor
                )
            }
        } else {
            // The icon slot is filled only when both text and a start icon exist. The icon-only
            // case is drawn in the label instead, so the icon is never drawn twice.
            null
        },
        border = BorderStroke(1.dp, enabledColor),
        colors = SuggestionChipDefaults.suggestionChipColors(
            containerColor = colorResource(id = R.color.bg_screen_primary),
            labelColor = contentColor,
            iconContentColor = contentColor
        ),
        shape = RoundedCornerShape(50)
    )
}
