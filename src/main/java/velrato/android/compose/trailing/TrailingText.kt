/*
 * Renders a single-line, light-weight, end-aligned label for the trailing end of a row, inset from
 * the end edge by the keyline1 dimension.
 */
package velrato.android.compose.trailing

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

/**
 * The default color is read from the secondary text color resource during composition, so callers
 * that pass no color follow that resource's current value.
 */
@Composable
fun TrailingText(text: String, color: Color = colorResource(R.color.fg_text_secondary)) {
    Text(
        text = text,
        modifier = Modifier.padding(end = dimensionResource(R.dimen.keyline1)),
        color = color,
        fontWeight = FontWeight.Light,
        textAlign = TextAlign.End,
        maxLines = 1,
        style = VirtuagymTypography.bodyMedium,
    )
}
