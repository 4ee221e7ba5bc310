package velrato.android.virtuagym.domain.db.notification

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import javax.inject.Inject

/**
 * Writes the stored notifications.
 */
class NotificationDataMapper @Inject constructor() {

    /** Stores each notification over the one with its guid; gives the number written. */
    suspend fun replaceNotifications(notifications: List<Notification>): Int =
        ReplaceNotifications(notifications).execute()

    /**
     * Deletes every notification, including dirty ones. Seen or read changes that have not yet
     * been sent are lost.
     */
    suspend fun deleteAll(): Int = object : AsyncDatabaseTransaction() {
        override fun runTransaction() = database.delete("notification", null, null)
    }.execute()
}
