package velrato.android.common.presentation.widget.dialog.prompt

import android.content.Context
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog

/**
 * Asks the user to confirm [message] (under [title], when there is one) with OK or Cancel.
 */
class PromptDialog(context: Context, title: CharSequence?, message: CharSequence) : OkCancelDialog(context) {

    /**
     * A null title is passed on as it is; the OK and Cancel buttons are the base class's.
     */
    init {
        setTitle(title)
        setMessage(message)
    }
}
