package velrato.android.common.domain.conversion

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Writes a duration for the screen or for speech, down to the smallest unit asked for (seconds or
 * minutes; what is below it is dropped).
 */
class DurationFormatter @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    enum class DurationFormat {
        /** As a clock: "05:07", "1:05:07" from an hour on, "1:05" in minutes. */
        CLOCK,

        /** In words: "5 minutes 7 seconds". */
        NORMAL,

        /** In whole minutes, abbreviated: "5 min". */
        SHORT
    }

    fun format(duration: Duration, format: DurationFormat = DurationFormat.CLOCK, smallestUnit: TimeUnit = TimeUnit.SECONDS): String {
        val totalSeconds = duration.inSeconds()
        // Seconds are written only when the smallest unit is below a minute: SECONDS yes, MINUTES
        // no.
        val withSeconds = smallestUnit.toSeconds(1) < 60
        val hours = totalSeconds / 3600
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return when (format) {
            DurationFormat.CLOCK -> when {
                // Hours and minutes only; 3 h 5 min 40 s gives "3:05", the seconds dropped, not
                // rounded.
                !withSeconds -> String.format(Locale.US, "%d:%02d", hours, minutes)
                hours > 0 -> String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                else -> String.format(Locale.US, "%02d:%02d", minutes, seconds)
            }
            DurationFormat.NORMAL -> {
                // All minutes with the hours folded in: 1 h 5 min 7 s gives 65 minutes and 7
                // seconds.
                val allMinutes = (totalSeconds / 60).toInt()
                val parts = mutableListOf<String>()
                // With minutes as the smallest unit, 0 minutes is still written, so the result is
                // never empty.
                if (allMinutes > 0 || !withSeconds) parts += resourceRetriever.getQuantityString(R.plurals.duration_minutes, allMinutes, allMinutes)
                // Written when non-zero or when nothing came before, so a zero duration reads "0
                // seconds".
                if (withSeconds && (seconds > 0 || parts.isEmpty())) parts += resourceRetriever.getQuantityString(R.plurals.duration_seconds, seconds.toInt(), seconds.toInt())
                parts.joinToString(" ")
            }
            // Whole minutes rounded down, whatever smallestUnit is given.
            DurationFormat.SHORT -> resourceRetriever.getString(R.string.duration_minute_short, (totalSeconds / 60).toString())
        }
    }
}
