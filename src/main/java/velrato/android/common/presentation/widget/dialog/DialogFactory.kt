/*
 * Turns plain strings or string resource ids into prompt, single-button and loading dialogs for
 * one activity. Resource ids are resolved through activity.getString before the dialog is built.
 */
package velrato.android.common.presentation.widget.dialog

import android.app.Activity
import androidx.annotation.StringRes
import velrato.android.common.presentation.widget.dialog.base.SingleButtonDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.virtuagym.pro.duplex.R

/**
 * Makes the app's standard dialogs for a screen; the caller shows them.
 */
class DialogFactory(private val activity: Activity) {

    /**
     * A null title means the prompt shows only the message.
     */
    fun createPromptDialog(message: String): PromptDialog = PromptDialog(activity, null, message)

    fun createPromptDialog(@StringRes title: Int, @StringRes message: Int): PromptDialog =
        PromptDialog(activity, activity.getString(title), activity.getString(message))

    /**
     * No title here either, only the message.
     */
    fun createMessageDialog(message: String): SingleButtonDialog = SingleButtonDialog(activity, null, message)

    /**
     * Takes the message first and the title second, the reverse of createPromptDialog's order, so
     * swapped ids pass the compiler unnoticed.
     */
    fun createMessageDialog(@StringRes message: Int, @StringRes title: Int): SingleButtonDialog =
        SingleButtonDialog(activity, activity.getString(title), activity.getString(message))

    /**
     * The title is always the R.string.error text.
     */
    fun createErrorDialog(message: String): SingleButtonDialog =
        SingleButtonDialog(activity, activity.getString(R.string.error), message)

    fun createOkDialog(@StringRes message: Int): SingleButtonDialog =
        SingleButtonDialog(activity, null, activity.getString(message))

    fun createLoadingDialog(message: String): LoadingDialog = LoadingDialog(activity, message)
}
