/*
 * Builds and shows the GPS session's ongoing notification on a builder prepared elsewhere. The
 * tracking service uses buildNotification for its foreground notification and calls
 * cancelNotification when it ends.
 */
package velrato.android.gps_tracking.domain.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The ongoing notification of a GPS session: the workout's name, and a tap that opens the screen
 * that started the session.
 */
class GpsSessionNotificationManager @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * The channel, icon, colour and flags of the notification, set up by the component.
     */
    lateinit var notificationBuilder: NotificationCompat.Builder

    /**
     * The builder is shared, so each call changes it. A null launchIntent leaves the content
     * intent from an earlier call in place.
     */
    fun buildNotification(activityName: String?, launchIntent: Intent?): Notification {
        notificationBuilder
            .setContentTitle(activityName ?: resourceRetriever.getString(R.string.gps_tracking))
            .setContentText(resourceRetriever.getString(R.string.gps_session_tracking))
        launchIntent?.let {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras with the newest launch intent.
            notificationBuilder.setContentIntent(
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
        return notificationBuilder.build()
    }

    fun showNotification(activityName: String?, launchIntent: Intent?) =
        notificationManager.notify(NOTIFICATION_ID, buildNotification(activityName, launchIntent))

    /**
     * Uses the same id as showNotification and the service's startForeground, so it removes that
     * one notification.
     */
    fun cancelNotification() = notificationManager.cancel(NOTIFICATION_ID)

    companion object {
        const val NOTIFICATION_ID = 3001
    }
}
