/*
 * Draws a square, clickable tile with an outline from ButtonDecorationDrawer behind an icon and an
 * optional label. The caller's modifier gets the fixed size, the background drawing and the click
 * handler, so taps anywhere in the square, outline included, trigger onButtonClick. contentColor
 * is shared by the outline, the icon tint and the label.
 */
package velrato.android.compose.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

@JvmName("BrandedDashedBorderActionButton") // Java calls it (its restart lambda) by its plain name
@Composable
fun BrandedDashedBorderActionButton(
    modifier: Modifier,
    @DrawableRes iconRes: Int? = null,
    text: String? = null,
    contentColor: Color,
    iconSize: Dp = 20.dp,
    onButtonClick: () -> Unit
) {
    // Size comes after the caller's modifier and sets width and height to the same
    // rounded_button_min_height dimension; drawBehind paints under the Column, so the icon and
    // label sit on top of the outline.
    Box(
        modifier =
            modifier
                .size(dimensionResource(R.dimen.rounded_button_min_height))
                // Type 0 is the dashed rounded outline.
                .drawBehind { @Suppress("UNCHECKED_CAST") (ButtonDecorationDrawer(contentColor, 0) as DrawScope.() -> Unit)(this) }
                .clickable(onClick = onButtonClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // The Column fills the Box and centres its children both ways, so the Box's TopStart
        // alignment has no visible effect.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null iconRes falls back to ic_plus, so the tile always shows an icon.
            Icon(
                painter = painterResource(iconRes ?: R.drawable.ic_plus),
                contentDescription = "Add button",
                modifier = Modifier.size(iconSize),
                tint = contentColor,
            )
            // The spacer is drawn only together with the label, so an icon-only tile has no extra
            // gap below the icon and the icon stays centred.
            text?.let {
                Spacer(Modifier.height(height = dimensionResource(R.dimen.label_spacing)))
                Text(
                    text = text,
                    color = contentColor,
                    style = VirtuagymTypography.titleSmall,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
