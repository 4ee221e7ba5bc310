package velrato.android.compose.trailing

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A checkbox at the end of a row, filled with [checkedColor] when checked and outlined with
 * [uncheckedColor] otherwise; a tap reports the new value and the caller keeps the state.
 */
@Composable
fun TrailingCheckbox(checked: Boolean, checkedColor: Color, uncheckedColor: Color, onCheckedChange: (Boolean) -> Unit) {
    // The box changes only when the caller passes a new checked value.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = CheckboxDefaults.colors(checkedColor = checkedColor, uncheckedColor = uncheckedColor),
    )
}
