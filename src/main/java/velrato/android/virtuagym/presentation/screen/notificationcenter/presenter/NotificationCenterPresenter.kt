package velrato.android.virtuagym.presentation.screen.notificationcenter.presenter

import android.view.View
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.observeWorkInfo
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.pro.duplex.R
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The notification centre: the stored notifications, newest first; all of them are marked read
 * once a notification sync has brought the latest.
 */
class NotificationCenterPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var notificationMapper: NotificationMapper

    /**
     * Set in attachView. Any call before that throws UninitializedPropertyAccessException.
     */
    lateinit var view: NotificationCenterActivity

    /**
     * Shared with the adapter's row presenters. clear() in detachView unsubscribes them all and
     * leaves the handler usable.
     */
    val subscriptionHandler = CompositeSubscription()

    fun attachView(activity: NotificationCenterActivity) {
        view = activity
        loadNotifications()
    }

    fun loadNotifications() {
        // Each call adds a subscription, and these build up until detachView.
        subscriptionHandler.add(
            SelectDatabaseOperation(query(unreadOnly = false)).asSingle()
                .map(MapCursorToEntitiesFunction(notificationMapper))
                .applySchedulers()
                .subscribeOnSuccess { showNotifications(it) }
        )
    }

    fun showNotifications(notifications: List<Notification>?) {
        val activity = view
        // A null notification list throws NullPointerException here, after the adapter has
        // been read from the view but before it is changed.
        val list = notifications!!
        val adapter = activity.adapter
        adapter.dataSet = list
        adapter.notifyDataSetChanged()
        val empty = list.isEmpty()
        // The empty state is shown only for an empty list, yet its icon and message are
        // set every time.
        view.binding.emptyState.visibility = if (empty) View.VISIBLE else View.GONE
        view.binding.emptyState.setIconAndMessage(
            R.drawable.ic_no_notifications,
            R.string.no_notifications_yet
        )
    }

    /** Marks every unread notification read (and seen), to be sent with the next sync. */
    fun markAllAsRead() {
        // This runs synchronously on the calling thread: the query and the write both block. With
        // no unread rows, an empty list is replaced.
        val unread = MapCursorToEntitiesFunction(notificationMapper).call(SelectDatabaseOperation(query(unreadOnly = true)).compute())
        unread.forEach {
            it.isRead = true
            it.isSeen = true
            it.isDirty = true
        }
        ReplaceNotifications(unread).compute()
    }

    /**
     * A pull on the list (the refresh branch of `MultiActionCallback`, moved here): syncs the
     * notifications, then marks all read and shows them again, or on a failed sync stops the
     * spinner; the list goes back to its top.
     */
    fun refresh() {
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.NOTIFICATION_SYNC.type).observeWorkInfo(
            {
                // Marked read before the reload, so the reloaded list already shows them read.
                markAllAsRead()
                view.refreshNotifications()
            },
            { view.onSyncFailed() }
        )
        // Jumps to the top so that the freshly synced notifications are visible.
        view.binding.recyclerView.scrollToPosition(0)
    }

    fun detachView() {
        // clear rather than unsubscribe, so a handler shared with the adapter keeps accepting new
        // subscriptions.
        subscriptionHandler.clear()
    }

    /**
     * unreadOnly true gives rows from "notification" where deleted = 0 and clicked = 0, newest
     * timestamp first; false drops the clicked condition.
     */
    private fun query(unreadOnly: Boolean): SqlQueryBuilder.SqlQuery {
        val builder = SqlQueryBuilder().from("notification").where("deleted").equalTo(0)
        if (unreadOnly) builder.and("clicked").equalTo(0)
        return builder.orderBy("timestamp DESC").build()
    }
}
