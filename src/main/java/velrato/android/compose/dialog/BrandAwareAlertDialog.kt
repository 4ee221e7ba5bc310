package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties

/**
 * An alert with an optional title, a body and one or two buttons in the club's [buttonColor]; a
 * [cancelable] alert also closes on back or on a tap outside, through [onDismissRequest].
 */
@Composable
fun BrandAwareAlertDialog(
    @StringRes titleRes: Int?,
    onDismissRequest: () -> Unit,
    text: @Composable () -> Unit,
    @StringRes positiveButtonStringResId: Int = android.R.string.ok,
    @StringRes negativeButtonStringResId: Int? = null,
    buttonColor: Color,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit = {},
    cancelable: Boolean = true,
) {
    // A non-cancelable alert never calls onDismissRequest from back or an outside tap. The buttons
    // call only their own handlers, so the caller must remove the dialog itself.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = titleRes?.let { { Text(stringResource(it)) } },
        text = text,
        confirmButton = {
            TextButton(onClick = onPositiveButtonClick) {
                Text(stringResource(positiveButtonStringResId), color = buttonColor)
            }
        },
        dismissButton = negativeButtonStringResId?.let {
            {
                // Only shown when a negative label is given. Without a title resource the title
                // slot is null and takes no space.
                TextButton(onClick = onNegativeButtonClick) {
                    Text(stringResource(it), color = buttonColor)
                }
            }
        },
        properties = DialogProperties(dismissOnBackPress = cancelable, dismissOnClickOutside = cancelable),
    )
}
