/*
 * Draws a tappable text chip: an outer Column supplies the end inset and the click handler, and an
 * inner Box paints a rounded background behind the text with its own padding. Both colors default
 * to resources read during composition, while onClick has no default and must always be supplied.
 */
package velrato.android.compose.trailing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

@Composable
fun TrailingTextWithBackgroundColor(
    text: String,
    color: Color = colorResource(R.color.fg_text_primary),
    backgroundColor: Color = colorResource(R.color.secondary_grey),
    onClick: () -> Unit,
) {
    // Padding comes before clickable in this chain, so the keyline1 end inset lies outside the
    // touch area and only the chip itself responds to taps.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier =
            Modifier
                .padding(end = dimensionResource(R.dimen.keyline1))
                .clickable { onClick() },
    ) {
        // Background is applied before padding, so the rounded fill spans the horizontal keyline1
        // and vertical content_spacing insets around the text and forms the chip's visible bounds.
        Box(
            modifier =
                Modifier
                    .background(
                        backgroundColor,
                        RoundedCornerShape(
                            dimensionResource(R.dimen.keyline1_minus_4dp),
                        ),
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.keyline1),
                        vertical = dimensionResource(R.dimen.content_spacing),
                    ),
            contentAlignment = Alignment.TopStart,
        ) {
            // No maxLines is set here, unlike TrailingText, so long text wraps and the chip grows
            // taller instead of being cut off.
            Text(
                text = text,
                color = color,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.End,
                style = VirtuagymTypography.bodyMedium,
            )
        }
    }
}
