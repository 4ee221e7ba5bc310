/*
 * Renders settings rows in a Compose column, each followed by a divider, with a trailing switch
 * shown only when checked is set.
 */
package velrato.android.settings.reusable_components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.pro.duplex.R

/**
 * One row of a settings list: its title, an optional value under it, and either a switch (when
 * [checked] is given, a tap flips it) or a tap action.
 */
data class SettingsListItem(
    val title: String,
    val value: String? = null,
    val checked: Boolean? = null,
    val onClick: (() -> Unit)? = null,
    val onCheckedChange: ((Boolean) -> Unit)? = null,
)

/** The settings screens' list: its rows, divided. */
@Composable
fun SettingsListCard(items: List<SettingsListItem>, modifier: Modifier = Modifier) {
    Column(modifier) {
        for (item in items) {
            // onClick takes precedence over the switch. Without it, a row with checked flips the
            // value: checked=true calls onCheckedChange(false). A row with neither is not
            // clickable.
            val action: (() -> Unit)? = item.onClick ?: item.checked?.let { checked -> { item.onCheckedChange?.invoke(!checked); Unit } }
            // clickable comes before padding, so the touch area includes the padding.
            Row(
                Modifier.fillMaxWidth().let { if (action != null) it.clickable(onClick = action) else it }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A weight of 1 gives the text column the width the switch leaves free.
                Column(Modifier.weight(1f)) {
                    Text(item.title, color = colorResource(R.color.fg_text_primary))
                    item.value?.let { Text(it, color = colorResource(R.color.fg_text_secondary)) }
                }
                // The switch reports its change to the same callback as a row tap. With a null
                // callback, the switch is shown but does not respond to taps.
                item.checked?.let { Switch(checked = it, onCheckedChange = item.onCheckedChange) }
            }
            // Every row gets a divider, including the last.
            HorizontalDivider()
        }
    }
}
