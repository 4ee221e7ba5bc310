/*
 * Builds a full-width, rounded, clickable row that shows one line of text followed by a tinted
 * dropdown icon at its end. A single shape value drives both clipping and background, so the press
 * ripple and the fill share the same corners. The text takes all the width that the icon leaves.
 */
package velrato.android.compose.trailing

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

@Composable
fun TrailingTextWithRoundedBackgroundAndChevron(
    modifier: Modifier = Modifier,
    text: String,
    backgroundColor: Color = colorResource(R.color.bg_screen_secondary),
    chevronColor: Color = Color.Black,
    style: TextStyle = VirtuagymTypography.bodyMedium.copy(color = colorResource(R.color.fg_text_primary)),
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(dimensionResource(R.dimen.keyline1_minus_4dp))
    // Order matters here: clip comes before clickable so the ripple stays inside the rounded
    // corners, and padding comes last so both the click area and the background cover the inset
    // region. The row is at least default_row_height tall, even for short text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = dimensionResource(R.dimen.default_row_height))
            .clip(shape)
            .clickable { onClick() }
            .background(color = backgroundColor, shape = shape)
            .padding(
                horizontal = dimensionResource(R.dimen.keyline1),
                vertical = 12.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) gives the text all the width not taken by the fixed 20dp icon, so the icon
        // stays at the end and long text is cut to one line rather than pushing the icon out.
        Text(
            text = text,
            style = style,
            color = colorResource(R.color.fg_text_primary),
            maxLines = 1,
            modifier = Modifier.weight(1f),
        )
        // contentDescription is null, so accessibility services treat the icon as decoration.
        Image(
            painter = painterResource(R.drawable.ic_dropdown),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(chevronColor),
        )
    }
}
