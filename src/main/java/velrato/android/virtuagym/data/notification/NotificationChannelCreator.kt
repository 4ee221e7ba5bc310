package velrato.android.virtuagym.data.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import velrato.android.common.domain.notification.NotificationType

/**
 * Registers a channel for each kind of notification the app posts; registering an existing
 * channel again only updates its name.
 */
object NotificationChannelCreator {

    /**
     * Call before any notification is posted, since from Android 8 the system does not show a
     * notification whose channel is not registered.
     */
    @JvmStatic
    fun createNotificationChannels(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // One channel per NotificationType value, so a new type gets its channel here. Later
        // importance changes do not reach channels already created.
        notificationManager.createNotificationChannels(NotificationType.values().map { type ->
            // The session notifications are posted with high priority, so the channels match it.
            NotificationChannel(type.notificationChannel, context.getString(type.channelName), NotificationManager.IMPORTANCE_HIGH)
        })
    }
}
