/*
 * Maps each Difficulty entry to its title string and shows the titles in a
 * SingleChoiceBottomSheetContent, turning a tapped row index back into the Difficulty at that
 * index.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.common.domain.model.difficulty.Difficulty

/**
 * A [SingleChoiceBottomSheetContent] over the difficulty levels.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LevelBottomSheet(
    sheetState: SheetState,
    selectedDifficulty: Difficulty?,
    selectedTextColor: Color,
    onLevelChanged: (Difficulty) -> Unit,
    onDismiss: () -> Unit,
) {
    val levels = Difficulty.entries
    // The rows keep enum order, so indices line up in both directions. A null or unknown selection
    // makes indexOf return -1, which matches no row, so no row shows as picked.
    SingleChoiceBottomSheetContent(
        sheetState = sheetState,
        list = levels.map { stringResource(it.titleResId) },
        selectedOpt = levels.indexOf(selectedDifficulty),
        selectedTextColor = selectedTextColor,
        onDismiss = onDismiss,
        onSingleClicked = { onLevelChanged(levels[it]) },
    )
}
