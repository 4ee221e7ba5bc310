/*
 * Lays out an empty state as one centred column: an image, a tinted icon, the message, a short
 * divider and an action button. Each part except the message shows only when its parameters ask
 * for it. One accent colour tints the icon, the divider and the button's background; it is the
 * given color, or else the secondary text colour. The message always keeps the secondary text
 * colour. expandedHeight both fills the height and switches the arrangement to centred, so the two
 * settings go together.
 */
package velrato.android.compose.emptystate

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.withTag
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

/**
 * The older empty state: an image or a tinted icon, a centred message, an optional divider below
 * it and, where a label and an action are given, a button under it. [verticalOffset] moves it down
 * by that many dp; [expandedHeight] lets it take the whole height it is given.
 */
@JvmName("OldEmptyState") // Java calls it (its restart lambda) by its plain name
@Composable
fun OldEmptyState(
    modifier: Modifier = Modifier,
    text: String,
    buttonText: String? = null,
    imageResource: Int? = null,
    verticalOffset: Long = 0L,
    expandedHeight: Boolean = false,
    dividerBelowCenterText: Boolean = false,
    showEmptyButton: Boolean = true,
    icon: Int? = null,
    color: Color? = null,
    onButtonClick: (() -> Unit)? = null,
) {
    // Resolved once per composition so the icon, divider and button all share it; a null color
    // falls back to the same colour as the message.
    val accent = color ?: colorResource(R.color.fg_text_secondary)
    // Order matters: the test tag sits outermost, and offset comes before padding. A
    // verticalOffset of 40 therefore shifts the drawn column 40 dp down without changing the space
    // it takes in its parent.
    Column(
        modifier = withTag(modifier, "empty_state")
            .fillMaxWidth()
            .then(if (expandedHeight) Modifier.fillMaxHeight() else Modifier)
            .offset(y = verticalOffset.toInt().dp)
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = if (expandedHeight) Arrangement.Center else Arrangement.Top,
    ) {
        if (imageResource != null) {
            // An image and an icon can both be given; the 120 dp image then comes first.
            Image(painterResource(imageResource), contentDescription = null, modifier = Modifier.size(120.dp))
            Spacer(Modifier.height(16.dp))
        }
        if (icon != null) {
            Icon(painterResource(icon), contentDescription = null, tint = accent, modifier = Modifier.size(48.dp))
            Spacer(Modifier.height(16.dp))
        }
        Text(
            text = text,
            style = VirtuagymTypography.bodyLarge,
            color = colorResource(R.color.fg_text_secondary),
            textAlign = TextAlign.Center,
        )
        if (dividerBelowCenterText) {
            Spacer(Modifier.height(16.dp))
            HorizontalDivider(Modifier.width(48.dp), color = accent)
        }
        // All three must hold: a false showEmptyButton hides the button even when a label and an
        // action are set.
        if (showEmptyButton && buttonText != null && onButtonClick != null) {
            Spacer(Modifier.height(24.dp))
            RoundedActionButton(text = buttonText, backgroundColor = accent, onClick = onButtonClick)
        }
    }
}
