package velrato.android.compose.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.pro.duplex.R

/**
 * A closed dropdown field: the picked value and an arrow in a rounded outline (in [color], else the
 * primary text colour); a tap asks [onClick] to open the choice, only while [enabled] (the field
 * is dimmed when not).
 */
@JvmName("Dropdown")
@Composable
fun Dropdown(
    modifier: Modifier = Modifier,
    text: String,
    color: Color? = null,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // One tint colours the border, the text and the arrow. When disabled it drops to 40% alpha of
    // the same colour.
    val tint = (color ?: colorResource(R.color.fg_text_primary)).let { if (enabled) it else it.copy(alpha = 0.4f) }
    // Clickable sits between the border and the padding, so the whole outlined box, padding
    // included, takes the tap.
    Row(
        modifier
            .fillMaxWidth()
            .border(1.dp, tint, RoundedCornerShape(8.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text takes all remaining width, which keeps the arrow at the end.
        Text(text, Modifier.weight(1f), color = tint)
        Icon(painterResource(R.drawable.ic_dropdown), contentDescription = null, tint = tint)
    }
}
