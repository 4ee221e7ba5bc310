package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.virtuagym.pro.duplex.R

/**
 * Shows an error-titled, cancelable alert whose body is the string behind messageId, by default
 * the message that the action needs a network connection.
 */
@Composable
fun NetworkRequiredDialog(
    @StringRes messageId: Int = R.string.error_action_requires_network,
    onConfirmAction: () -> Unit,
    onDismissAction: () -> Unit,
    accentColor: Color = colorResource(R.color.dark_green)
) {
    // accentColor tints the dialog while the body text keeps the primary foreground color, so the
    // message stays readable whatever color is passed.
    BrandAwareAlertDialog(
        titleRes = R.string.error,
        onPositiveButtonClick = onConfirmAction,
        text = {
            Text(
                text = stringResource(id = messageId),
                color = colorResource(id = R.color.fg_text_primary)
            )
        },
        cancelable = true,
        buttonColor = accentColor,
        onDismissRequest = onDismissAction
    )
}
