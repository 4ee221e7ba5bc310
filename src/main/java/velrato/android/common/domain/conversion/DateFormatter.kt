package velrato.android.common.domain.conversion

import android.content.Context
import android.text.format.DateUtils
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

/**
 * Writes dates for the screen in the user's language.
 */
class DateFormatter @Inject constructor() {

    /** The day of [timestamp], e.g. "12 Mar 2026". */
    fun formatDate(timestamp: Timestamp): String =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Language.currentLocale).format(Date(timestamp.getMillis()))

    /**
     * The day of [timestamp] as the user says it: today, tomorrow, yesterday, or else the date;
     * [flags] are DateUtils' format flags for the date (the abbreviated month by default).
     */
    fun formatRelativeDate(context: Context, timestamp: Timestamp, flags: Int?): String =
        DateUtils.getRelativeTimeSpanString(
            timestamp.startOfDay().getMillis(),
            Timestamp.now().startOfDay().getMillis(),
            DateUtils.DAY_IN_MILLIS,
            flags ?: DateUtils.FORMAT_ABBREV_MONTH,
        ).toString()

    /**
     * The day and time of [timestamp], e.g. "Tomorrow, 18:30", the day as [formatRelativeDate]
     * writes it; with [showYear] the year is written out too.
     */
    fun formatDateTime(context: Context, timestamp: Timestamp, showYear: Boolean): String {
        // FORMAT_NO_YEAR drops the year even for a date in another year; showYear adds it to the
        // date part only.
        val dateFlags = DateUtils.FORMAT_ABBREV_MONTH or (if (showYear) DateUtils.FORMAT_SHOW_YEAR else DateUtils.FORMAT_NO_YEAR)
        // Only the time, in the device's 12- or 24-hour setting read through the context.
        val time = DateUtils.formatDateTime(context, timestamp.getMillis(), DateUtils.FORMAT_SHOW_TIME)
        // For today, tomorrow or yesterday the relative word replaces the date, so the date flags
        // only show for other days, e.g. "Tomorrow, 18:30" against "12 Mar, 18:30".
        return "${formatRelativeDate(context, timestamp, dateFlags)}, $time"
    }

    /** How long ago [timestamp] was, e.g. "5 min. ago", written with DateUtils' [flags]. */
    fun formatRelativeTime(flags: Int, timestamp: Timestamp): String =
        DateUtils.getRelativeTimeSpanString(timestamp.getMillis(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, flags).toString()
}
