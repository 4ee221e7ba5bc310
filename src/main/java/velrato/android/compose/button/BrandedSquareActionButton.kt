/*
 * Wraps a Material3 Button as a flat action button with a rounded shape and a bold, centred label,
 * taking both of its colours from the caller. The caller's modifier is kept, and only a minimum
 * height is added, so callers can still set the width or a larger height.
 */
package velrato.android.compose.button

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.pro.duplex.R

@JvmName("BrandedSquareActionButton") // Java calls it (its restart lambda) by its plain name
@Composable
fun BrandedSquareActionButton(
    modifier: Modifier,
    buttonText: String,
    onButtonClick: () -> Unit,
    backgroundColor: Color,
    contentColor: Color,
) {
    // The corner radius reuses the keyline1 dimension. Only the default elevation is set to 0 dp,
    // so the resting button is flat while the other elevation states keep the ButtonDefaults
    // values.
    Button(
        modifier =
            modifier
                .defaultMinSize(minHeight = dimensionResource(R.dimen.rounded_button_min_height)),
        onClick = onButtonClick,
        shape = RoundedCornerShape(dimensionResource(R.dimen.keyline1)),
        colors =
            ButtonDefaults.buttonColors(
                containerColor = backgroundColor,
                contentColor = contentColor,
            ),
        elevation =
            ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
            ),
    ) {
        // The text repeats the content colour from buttonColors, so it uses contentColor even if a
        // theme would set it differently.
        Text(
            modifier = Modifier.wrapContentWidth(),
            text = buttonText,
            color = contentColor,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}
