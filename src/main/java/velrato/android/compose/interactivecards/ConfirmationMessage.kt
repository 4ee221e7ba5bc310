package velrato.android.compose.interactivecards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

/**
 * A card telling the user what just happened; it shows while [message] is set, and a tap on it
 * asks for it to go through [onDismissRequest].
 */
@Composable
fun ConfirmationMessage(message: String?, onDismissRequest: () -> Unit) {
    // A null message composes nothing, which is how the card is hidden.
    message ?: return
    // The outer padding works as a margin. The click sits inside the rounded background, so the
    // ripple stays on the card. Its colours are the screen's, inverted.
    Text(
        text = message,
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.keyline1))
            .background(colorResource(R.color.fg_text_primary), RoundedCornerShape(dimensionResource(R.dimen.keyline1)))
            .clickable(onClick = onDismissRequest)
            .padding(dimensionResource(R.dimen.keyline1)),
        color = colorResource(R.color.bg_screen_primary),
        style = VirtuagymTypography.bodyMedium,
    )
}
