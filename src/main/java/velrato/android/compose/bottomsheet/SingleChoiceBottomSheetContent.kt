/*
 * Renders a modal bottom sheet holding a column: an optional header string, then one full-width
 * clickable row per label. The row whose index equals selectedOpt gets the selected colour and
 * bold weight. A tap only reports the row's index through onSingleClicked, and closing the sheet
 * is left to the caller.
 */
package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

/**
 * A bottom sheet listing [list] under an optional [header]; a tap on a row reports its index, and
 * the row at [selectedOpt] shows in [selectedTextColor] and bold.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleChoiceBottomSheetContent(
    sheetState: SheetState,
    @StringRes header: Int? = null,
    list: List<String>,
    selectedOpt: Int = -1,
    selectedTextColor: Color = colorResource(R.color.fg_text_primary),
    onDismiss: () -> Unit,
    onSingleClicked: (Int) -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = colorResource(R.color.bg_screen_primary),
    ) {
        Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding()) {
            // A null header adds no header row; otherwise the value is read as a string resource
            // id.
            header?.let {
                Text(
                    text = stringResource(it),
                    modifier = Modifier.padding(dimensionResource(R.dimen.keyline1)),
                    color = colorResource(R.color.fg_text_secondary),
                    style = VirtuagymTypography.bodyMedium,
                )
            }
            // With the default selectedOpt of -1, or any value outside the list, no row is marked.
            // The default selected colour equals the normal text colour, so unless a colour is
            // passed, only bold sets the picked row apart.
            list.forEachIndexed { index, label ->
                val isSelected = index == selectedOpt
                // clickable comes before padding, so the whole padded row, not just the text,
                // takes the tap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSingleClicked(index) }
                        .padding(dimensionResource(R.dimen.keyline1)),
                ) {
                    Text(
                        text = label,
                        color = if (isSelected) selectedTextColor else colorResource(R.color.fg_text_primary),
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        style = VirtuagymTypography.bodyLarge,
                    )
                }
            }
        }
    }
}
