package velrato.android.compose.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Tells the user something: [text] on [backgroundColor], and an OK button in [buttonColor]; the
 * button, back and a tap outside all close it through [onDismissRequest].
 */
@Composable
fun InformationDialog(text: String, backgroundColor: Color, buttonColor: Color, onDismissRequest: () -> Unit) {
    // OK also calls onDismissRequest, so all three ways out look the same to the caller. The
    // background colour covers only the text and its 4 dp padding, not the whole dialog.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        text = { Text(text, modifier = Modifier.background(backgroundColor).padding(4.dp)) },
        confirmButton = {
            TextButton(onClick = onDismissRequest) {
                Text(stringResource(android.R.string.ok), color = buttonColor)
            }
        },
    )
}
