package velrato.android.features.devices.domain.ant.session

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The ongoing notification of an ANT hub session; its channel, texts and flags are set up by the
 * component.
 */
class AntSessionNotificationManager @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * This must be assigned before buildNotification; otherwise the call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationBuilder: NotificationCompat.Builder

    fun buildNotification(): Notification = notificationBuilder.build()

    companion object {
        // Posting again with the same id replaces the shown notification instead of adding a
        // second one.
        const val NOTIFICATION_ID = 3003
    }
}
