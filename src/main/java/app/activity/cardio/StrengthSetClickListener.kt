/*
 * Forwards a click to the collection view's listener, chosen by type: 0 and 1 pass the view's Int
 * tag, and any other value calls onAddSetClicked.
 */
package app.activity.cardio

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView

class StrengthSetClickListener(
    val strengthSetCollectionView: StrengthSetCollectionView,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            // The safe call skips the whole call when the listener is null, so the tag is cast
            // only when a listener exists; a non-Int tag then throws ClassCastException.
            0 -> strengthSetCollectionView.listener?.onSetClicked(view.tag as Int)
            1 -> strengthSetCollectionView.listener?.onSetActionClicked(view.tag as Int)
            else -> strengthSetCollectionView.listener?.onAddSetClicked()
        }
    }
}
