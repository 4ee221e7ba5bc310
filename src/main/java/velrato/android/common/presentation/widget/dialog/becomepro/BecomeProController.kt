package velrato.android.common.presentation.widget.dialog.becomepro

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * Tells a user who isn't pro that a feature needs pro: a dialog with the message of its
 * [BecomeProMessageType]; choosing to become pro goes to the listener.
 */
class BecomeProController @Inject constructor(private val activity: Activity) {

    /**
     * Needs an Activity context, because the dialog attaches to its window. Cancel has no
     * listener: the dialog closes itself and nothing is reported.
     */
    fun show(messageType: BecomeProMessageType, listener: Listener) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.become_pro)
            .setMessage(messageType.translation)
            .setPositiveButton(R.string.become_pro) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed first, so the listener can open another screen without
                // it still showing.
                listener.onBecomeProMessageSelected(messageType)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Why pro is needed; [translation] is its message. */
    enum class BecomeProMessageType(@StringRes val translation: Int) {
        ADD_METRIC(R.string.become_pro_add_metric_message),
        PRO_HABITS(R.string.become_pro_habits_message),
    }

    interface Listener {
        fun onBecomeProMessageSelected(messageType: BecomeProMessageType)
    }
}
