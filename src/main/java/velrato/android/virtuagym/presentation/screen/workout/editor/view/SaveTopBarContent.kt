/*
 * Builds top-bar row content holding one text button labelled with the save string. Each click
 * launches finishOrDeleteAction in the given scope, so viewModel.onFinish receives onSave and
 * onClose as its callbacks.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The click handler is remembered with scope, viewModel, onSave and onClose as keys. The handler
 * is built again only when one of these four changes, not on every recomposition.
 */
internal fun saveTopBarContent(
    scope: CoroutineScope,
    viewModel: WorkoutEditorViewModel,
    textColor: Color,
    onSave: () -> Unit,
    onClose: () -> Unit,
): @Composable RowScope.() -> Unit = {
    val onClick: () -> Unit = remember(scope, viewModel, onSave, onClose) {
        { scope.launch(block = finishOrDeleteAction(viewModel, onSave, onClose)) }
    }
    TextButton(onClick = onClick) {
        // The text colour comes from the caller, while the bold weight and labelLarge style are
        // fixed here.
        Text(
            text = stringResource(R.string.save),
            color = textColor,
            fontWeight = FontWeight.Bold,
            style = VirtuagymTypography.labelLarge,
        )
    }
}
