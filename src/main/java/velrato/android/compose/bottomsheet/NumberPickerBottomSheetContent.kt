/*
 * Keeps the picked number in remembered float state, shown between a minus button and a plus
 * button, and hands it on only when OK is pressed. Each button moves the value one step, clamps it
 * to the bounds, and turns itself off once the value sits on its bound. Dismissing the sheet any
 * other way goes to onDismiss.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R
import java.text.DecimalFormat

/**
 * A bottom sheet to pick a number from [minValue] to [maxValue] in steps of [step], starting at
 * [current]: minus and plus move one step (never past the bounds), OK hands the number to
 * [onValueChanged].
 */
@OptIn(ExperimentalMaterial3Api::class)
@JvmName("NumberPickerBottomSheetContent") // Java calls it (its restart lambda) by its plain name
@Composable
fun NumberPickerBottomSheetContent(
    minValue: Float,
    maxValue: Float,
    step: Float,
    current: Float,
    accentColor: Color,
    onValueChanged: (Float) -> Unit,
    onDismiss: () -> Unit,
    sheetState: SheetState,
) {
    // Seeded once from current, clamped into range; with bounds 0 to 10, a current of 12 starts at
    // 10. Because remember has no key, later changes to current do not reset the value.
    var value by remember { mutableFloatStateOf(current.coerceIn(minValue, maxValue)) }
    val format = remember { DecimalFormat("0.##") }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = colorResource(R.color.bg_screen_primary)) {
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An overshooting step lands on the bound: with min 0, step 0.4 and a value of 0.3,
            // minus gives 0, not -0.1, and then this button turns off.
            TextButton(onClick = { value = (value - step).coerceAtLeast(minValue) }, enabled = value > minValue) {
                Text("-", color = accentColor, style = VirtuagymTypography.headlineMedium)
            }
            // Shows at most two decimals and drops trailing zeros, so 2.0 shows as 2 and 2.25
            // shows as 2.25.
            Text(format.format(value), style = VirtuagymTypography.headlineMedium)
            TextButton(onClick = { value = (value + step).coerceAtMost(maxValue) }, enabled = value < maxValue) {
                Text("+", color = accentColor, style = VirtuagymTypography.headlineMedium)
            }
        }
        // OK only reports the value; closing the sheet is left to the caller.
        TextButton(onClick = { onValueChanged(value) }, modifier = Modifier.align(Alignment.End).padding(8.dp)) {
            Text(stringResource(android.R.string.ok), color = accentColor)
        }
    }
}
