/*
 * Builds and posts the single ongoing notification of a heart-rate session. buildNotification
 * writes the title and text into a shared builder, which must be assigned before any call.
 * showNotification posts the result under one fixed id, so each call replaces the previous
 * notification, and cancelNotification removes it under that same id.
 */
package velrato.android.features.heartrate.domain.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The ongoing notification of a heart-rate session: the latest heart rate and its zone, from the
 * user's maximum heart rate.
 */
class HeartRateSessionNotificationManager @Inject constructor() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The channel, icon and flags of the notification, set up by the component.
     */
    lateinit var notificationBuilder: NotificationCompat.Builder

    fun buildNotification(state: HeartRateSessionState): Notification {
        val bpm = state.currentHeartRate
        notificationBuilder.setContentTitle(resourceRetriever.getString(R.string.heart_rate_tracking))
        notificationBuilder.setContentText(
            if (bpm > 0) {
                // The zone comes from the percentage of userDetails.maxHeartRate; for example, 150
                // bpm of 190 is about 78.9% and reads MODERATE.
                val zone = HeartRateZone.fromHeartRate(bpm, userDetails.maxHeartRate)
                resourceRetriever.getString(R.string.heart_rate_session_bpm, bpm) + " · " + resourceRetriever.getString(zone.nameResId)
            } else {
                // Without a positive reading, the text falls back to the device name, or to empty
                // text when there is no device or name.
                state.device?.name.orEmpty()
            }
        )
        // The same builder is reused on every call, so the title and text set above overwrite
        // those of the previous update.
        return notificationBuilder.build()
    }

    fun showNotification(state: HeartRateSessionState) =
        notificationManager.notify(NOTIFICATION_ID, buildNotification(state))

    fun cancelNotification() = notificationManager.cancel(NOTIFICATION_ID)

    companion object {
        // notify and cancel share this id, so cancelling removes the notification that was posted.
        const val NOTIFICATION_ID = 3002
    }
}
