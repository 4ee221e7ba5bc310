/*
 * Shows the given picture sources as rows in a modal bottom sheet, in list order, each with its
 * tinted icon and name. Choosing a row only reports the option, so closing the sheet is left to
 * the caller, and dismissing by swipe or an outside tap goes to onDismiss.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.data.image.SelectImageOptions

/** Where the post's picture comes from: each option with its icon in [color]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComposePostOptionBottomSheetContent(
    options: List<SelectImageOptions>,
    sheetState: SheetState,
    color: Color,
    onDismiss: () -> Unit,
    onOptionSelected: (SelectImageOptions) -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        options.forEach { option ->
            Row(Modifier.fillMaxWidth().clickable { onOptionSelected(option) }.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // No content description, since the text beside the icon already names the option.
                Icon(painterResource(option.optionImageResId), contentDescription = null, tint = color)
                Text(stringResource(option.optionNameResId), modifier = Modifier.padding(start = 16.dp))
            }
        }
    }
}
