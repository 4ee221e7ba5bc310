package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter

import android.net.Uri
import rx.subscriptions.CompositeSubscription
import velrato.android.common.extensions.subscribeSilently
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder

/**
 * One row of the notification centre: a tap marks the notification read and follows its link.
 */
class NotificationItemPresenter(
    val view: NotificationItemViewHolder,
    val deeplinkHandler: DeeplinkHandler,
    val subscriptionHandler: CompositeSubscription
) {

    /**
     * Set by the holder's bind; a tap before any bind throws UninitializedPropertyAccessException.
     */
    lateinit var item: Notification

    fun onItemClicked() {
        val notification = item
        // Only an unread notification is updated and persisted. Read ones skip straight to
        // deeplink handling.
        if (!notification.isRead) {
            // The row is shown as read at once, before the write completes.
            view.showAsRead()
            val notifications = listOf(notification)
            // isDirty is set along with the read and seen flags so the replaced rows are
            // picked up for syncing.
            for (notification in notifications) {
                // This changes the adapter's own object too, so a rebind shows it read without a
                // reload.
                notification.isRead = true
                notification.isSeen = true
                notification.isDirty = true
            }
            val subscription = ReplaceNotifications(notifications).asSingle().subscribeSilently()
            // The persistence subscription is handed to the presenter's handler so it can
            // be disposed with the presenter. Errors are swallowed by subscribeSilently.
            subscriptionHandler.add(subscription)
        }
        // The deeplink, where there is one, is handled whether or not the notification was already read.
        notification.deeplink?.let { deeplinkHandler.handleDeeplink(Uri.parse(it), null as String?) }
    }
}
