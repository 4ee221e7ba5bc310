package velrato.android.common.presentation.widget.dialog.height

import android.app.Dialog
import android.content.Context

/**
 * The dialog that asks for the user's height. Its dismiss handler (`DismissHandler`) hands each
 * dismissal to [onDismissRequested], which tells the owner through [onDismiss].
 */
class UserHeightDialog(context: Context, private val onDismiss: () -> Unit) : Dialog(context) {

    /**
     * Every dismissal reaches the owner; this class keeps no state of its own.
     */
    fun onDismissRequested() {
        onDismiss()
    }
}
