package velrato.android.common.domain.conversion

import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * A length of time: a whole value in a time unit. It can be reset to another value and unit, and
 * read back in seconds or whole minutes (rounded down).
 */
class Duration(duration: Long, timeUnit: TimeUnit) : Serializable {

    constructor(duration: Int, timeUnit: TimeUnit) : this(duration.toLong(), timeUnit)

    var value: Long = duration
        private set
    var timeUnit: TimeUnit = timeUnit
        private set

    /** The last result of [convert]. */
    var convertedValue: Long = 0
        private set

    fun set(value: Long, timeUnit: TimeUnit) {
        this.value = value
        this.timeUnit = timeUnit
    }

    /**
     * TimeUnit rounds toward zero and saturates at the Long limits; e.g. 90 seconds reads as 1
     * minute.
     */
    fun inSeconds(): Long = timeUnit.toSeconds(value)

    fun inMinutes(): Long = timeUnit.toMinutes(value)

    /** Converts a value given in this duration's unit into the target unit, keeping it as [convertedValue]. */
    fun convert(value: Long, targetUnit: TimeUnit): Long {
        // Reads [value] in this duration's unit, not its own value; e.g. 2 with MINUTES to SECONDS
        // gives 120.
        convertedValue = targetUnit.convert(value, timeUnit)
        return convertedValue
    }

    /**
     * Equal by length, so 60 seconds equals 1 minute; sub-millisecond units round down to the same
     * millis.
     */
    override fun equals(other: Any?): Boolean =
        other is Duration && timeUnit.toMillis(value) == other.timeUnit.toMillis(other.value)

    /**
     * Hashes the very millisecond count that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int = timeUnit.toMillis(value).hashCode()

    override fun toString(): String = "Duration(${inSeconds()} s)"
}
