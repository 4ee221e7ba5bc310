package velrato.android.common.domain.notification

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

/**
 * The kinds of notification the app posts, each on its own channel.
 */
enum class NotificationType(val notificationChannel: String, @StringRes val channelName: Int) {
    /**
     * The channel id string identifies the Android channel. Changing it creates a new channel and
     * leaves the user's choices for the old one behind.
     */
    HEART_RATE("heart_rate", R.string.heart_rate_tracking),
    GPS_TRACKING("gps_tracking", R.string.gps_tracking),
    REMINDER("reminders", R.string.reminders),
    PUSH("push_messages", R.string.push_messages)
}
