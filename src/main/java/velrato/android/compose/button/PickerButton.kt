/*
 * Shows a drawable icon, tinted with the given colour, inside a 48dp circular tap target that
 * calls onClick. The caller's modifier comes first, then clipping, sizing and click handling, so
 * the click ripple stays inside the circle.
 */
package velrato.android.compose.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun PickerButton(
    @DrawableRes icon: Int,
    tint: Color,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // RoundedCornerShape(50) is a 50 percent corner radius, which makes the square 48dp box a
    // circle; the icon is centred by its own align despite the TopStart content alignment.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .size(48.dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            painter = painterResource(id = icon),
            "",
            modifier = Modifier
                .size(28.dp)
                .align(Alignment.Center),
            tint = tint
        )
    }
}
