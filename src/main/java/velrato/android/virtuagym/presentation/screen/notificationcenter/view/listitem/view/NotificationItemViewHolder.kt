/*
 * Shows one notification row and keeps it in step with its presenter: bind gives the presenter the
 * current notification, then fills the text, a relative time and the read or unread style.
 * showAsRead is public so the presenter can restyle the row at the moment it is tapped.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view

import android.graphics.Typeface
import android.text.format.DateUtils
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ViewHolderNotificationItemBinding

/**
 * A notification: its text and when it came; an unread one stands out until it is opened.
 */
class NotificationItemViewHolder(val binding: ViewHolderNotificationItemBinding) : RecyclerView.ViewHolder(binding.root) {

    lateinit var presenter: NotificationItemPresenter

    fun bind(notification: Notification) {
        // presenter must already be set, which the adapter does at creation; otherwise this
        // lateinit access throws.
        presenter.item = notification
        binding.text.text = notification.text
        // The span is measured from now, for example "5 minutes ago", and only updates when the
        // row is bound again.
        binding.time.text = DateUtils.getRelativeTimeSpanString(notification.timestamp.getMillis())
        // Both styles set the background and the typeface, so a recycled row never keeps the
        // previous row's look.
        if (notification.isRead) showAsRead() else showAsUnread()
    }

    fun showAsRead() {
        binding.root.setBackgroundResource(R.color.white)
        // Passing null keeps the default font family.
        binding.text.setTypeface(null, Typeface.NORMAL)
    }

    private fun showAsUnread() {
        binding.root.setBackgroundResource(R.color.notification_unread_background)
        binding.text.setTypeface(null, Typeface.BOLD)
    }
}
