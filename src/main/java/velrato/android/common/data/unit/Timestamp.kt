package velrato.android.common.data.unit

import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * A moment in time, kept as a value in the unit it was made with; two timestamps are equal when
 * they fall on the same millisecond.
 */
class Timestamp(val value: Long, val unit: TimeUnit) : Comparable<Timestamp>, Serializable {

    fun getMillis(): Long = unit.toMillis(value)

    fun getSeconds(): Long = unit.toSeconds(value)

    fun isBefore(other: Timestamp): Boolean = getMillis() < other.getMillis()

    fun isAfter(other: Timestamp): Boolean = getMillis() > other.getMillis()

    override fun compareTo(other: Timestamp): Int = getMillis().compareTo(other.getMillis())

    override fun equals(other: Any?): Boolean = other is Timestamp && other.getMillis() == getMillis()

    override fun hashCode(): Int = getMillis().hashCode()

    override fun toString(): String = "Timestamp(${getMillis()} ms)"

    companion object Factory {
        @JvmStatic
        fun now(): Timestamp = fromMillis(System.currentTimeMillis())

        @JvmStatic
        fun fromMillis(millis: Long): Timestamp = Timestamp(millis, TimeUnit.MILLISECONDS)

        @JvmStatic
        fun fromSeconds(seconds: Long): Timestamp = Timestamp(seconds, TimeUnit.SECONDS)
    }
}
