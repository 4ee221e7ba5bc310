/*
 * Handles the messaging service's callbacks. onCreate injects the image loader and analytics
 * before either callback runs. A new token is passed to DeviceRegistrationDataMapper with no guid.
 * A received message becomes a notification on the push channel: its text comes from the
 * notification payload or else from the data keys, an optional image is loaded as the large icon,
 * and the notification is posted under the message id before an analytics event is logged.
 */
package velrato.android.virtuagym.data.notification.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.notification.NotificationType
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * Receives the messaging token and the messages the server pushes: a new token is kept for the
 * next device registration sync, a message is shown as a notification that opens the app at its
 * deeplink.
 */
class FcmMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun onCreate() {
        super.onCreate()
        // The service's onCreate runs before onNewToken or onMessageReceived, so the lateinit
        // fields are set by the time those read them.
        Injector.appComponent.inject(this)
    }

    override fun onNewToken(token: String) {
        DeviceRegistrationDataMapper().registerDevice(token, null)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // The notification payload wins, and the data keys title, message and image are read only
        // when it lacks that field.
        val title = message.notification?.title ?: message.data["title"]
        val text = message.notification?.body ?: message.data["message"]
        val image = message.notification?.imageUrl?.toString() ?: message.data["image"]
        // The data deeplink is preferred over the notification link; with neither, the intent's
        // data is null and the app just opens. A missing launch intent leaves the notification
        // without a content intent.
        val open = packageManager.getLaunchIntentForPackage(packageName)
            ?.setData((message.data["deeplink"] ?: message.notification?.link?.toString())?.let { Uri.parse(it) })
        val builder = NotificationCompat.Builder(this, NotificationType.PUSH.notificationChannel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(open?.let { PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE) })
        image?.let {
            try {
                // get() blocks until the image loads; any failure is logged and the notification
                // is still posted, without a large icon.
                builder.setLargeIcon(imageLoader.load(it).build().get())
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(message.messageId.hashCode(), builder.build())
        // Logged after posting. Because the notification id is the hash of messageId, messages
        // with equal hashes replace each other's notification, and a null id hashes to 0.
        analyticsInteractor.logEvent("push_notification_received")
    }
}
