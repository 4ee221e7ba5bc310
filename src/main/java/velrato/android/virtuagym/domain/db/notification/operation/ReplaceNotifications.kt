/*
 * Writes notifications into the notification table, one row per notification, through the base
 * list transaction, which supplies the database and calls computeItem for each item. Unlike the
 * other replace operations, it injects itself in its init block from the application component.
 */
package velrato.android.virtuagym.domain.db.notification.operation

import android.content.ContentValues

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.DaggerDatabaseOperationComponent
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ReplaceNotifications(notifications: List<Notification>) :
    AsyncDatabaseListTransaction<Notification>(notifications) {

    @Inject
    lateinit var mapper: NotificationMapper

    /**
     * This class has no injected constructor, so the mapper is filled here when the object is
     * built; computeItem relies on it being set before it runs.
     */
    init {
        DaggerDatabaseOperationComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent)
            .build()
            .inject(this)
    }

    override fun computeItem(item: Notification): Int {
        val values = ContentValues().apply {
            put("push_notification_guid", item.guid)
            put("notification_text", item.text)
            put("notification_image", item.image)
            put("deeplink", item.deeplink)
            // Column names differ from property names here: viewed comes from isSeen and clicked
            // from isRead. These flags, like dirty and deleted, are stored as 1 or 0.
            put("viewed", if (item.isSeen) 1 else 0)
            put("clicked", if (item.isRead) 1 else 0)
            put("dirty", if (item.isDirty) 1 else 0)
            // The timestamp is stored as its getMillis value.
            put("timestamp", item.timestamp.getMillis())
            put("deleted", if (item.deleted) 1 else 0)
        }

        // A positive result from replace counts as one written row, anything else as zero.
        return if (database.replace("notification", null, values) > 0) 1 else 0
    }
}
