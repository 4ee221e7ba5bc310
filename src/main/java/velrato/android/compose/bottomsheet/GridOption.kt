/*
 * Shows GridOption values as tiles in a three-column grid inside a modal bottom sheet.
 * SingleChoiceGridBottomView passes the options and the selected id to GridOptionItemsBuilder for
 * the grid content, together with a tap callback that forwards the option and then hides the
 * sheet. Each SingleChoiceGridBottomSheetItem draws one tile and marks it when its id equals the
 * selected id.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

/** One option of a grid sheet: its id and its label. */
data class GridOption(val id: Long, val label: String)

/**
 * One tile of a grid sheet: the option's label, outlined and bold when it is the selected one; a
 * tap hands the option on.
 */
class SingleChoiceGridBottomSheetItem(
    val option: GridOption,
    val selectedId: Long,
    val onOptionClick: (Any?) -> Any?,
    val index: Int,
) {
    @Composable
    operator fun invoke() {
        // Selection compares ids only. When selectedId matches no option, for example -1, every
        // tile is drawn unselected, and two options that share an id are both marked.
        val selected = option.id == selectedId
        val shape = RoundedCornerShape(8.dp)
        // The outer padding spaces tiles apart outside the border. The padding after clickable
        // keeps the label off the border, and the whole bordered area takes taps.
        Box(
            modifier = Modifier
                .padding(4.dp)
                .border(BorderStroke(if (selected) 2.dp else 1.dp, colorResource(if (selected) R.color.fg_text_primary else R.color.fg_text_secondary)), shape)
                .clickable { onOptionClick(option) }
                .padding(12.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                option.label,
                style = VirtuagymTypography.bodyMedium,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * A bottom sheet of [options] in a grid of three columns; a tap hands the option to
 * [onOptionSelected] and closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleChoiceGridBottomView(
    sheetState: SheetState,
    options: ArrayList<GridOption>,
    accentColor: Color,
    scope: CoroutineScope,
    onDismiss: () -> Unit,
    onOptionSelected: (GridOption) -> Unit,
    selectedId: Long = -1L,
) {
    // contentColor is the accent, so content that sets no colour of its own takes the accent; the
    // tile borders use their own resource colours.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = colorResource(R.color.bg_screen_primary), contentColor = accentColor) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(12.dp),
            content = GridOptionItemsBuilder(options, selectedId) { option ->
                onOptionSelected(option as GridOption)
                // Hiding runs in the caller's scope because it animates and suspends; the option
                // is handed on before the sheet starts to close.
                scope.launch { sheetState.hide() }
            },
        )
    }
}
