package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util

import java.util.Locale

/**
 * A time of day as the phone shows it: "18:05" on a 24-hour phone, "6:05 PM" otherwise.
 */
fun formatTimeOfDay(hour: Int, minute: Int, is24HourFormat: Boolean): String =
    if (is24HourFormat) {
        // Locale.US keeps the digits ASCII whatever the phone's language is.
        String.format(Locale.US, "%02d:%02d", hour, minute)
    } else {
        // Hour 0 shows as "12:xx AM" and hour 12 as "12:xx PM"; hour 18, minute 5 gives "6:05 PM".
        String.format(Locale.US, "%d:%02d %s", if (hour % 12 == 0) 12 else hour % 12, minute, if (hour < 12) "AM" else "PM")
    }
