package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util

/**
 * How long before a booked class its reminder comes; stored as seconds under
 * usersettings.reminder.joined_events.seconds_in_advance.
 */
enum class ReminderInAdvance(val timeInSeconds: Long) {
    /**
     * 15 * 60 = 900 seconds; ONE_DAY is 24 * 60 * 60 = 86400 seconds.
     */
    FIFTEEN_MINUTES(15 * 60L),
    THIRTY_MINUTES(30 * 60L),
    ONE_HOUR(60 * 60L),
    TWO_HOURS(2 * 60 * 60L),
    ONE_DAY(24 * 60 * 60L);

    /**
     * The values are distinct, so associateBy drops none; a stored number matching no choice looks
     * up as null.
     */
    companion object {
        /** Each choice by its time in seconds. */
        val map: Map<Long, ReminderInAdvance> = values().associateBy { it.timeInSeconds }
    }
}
