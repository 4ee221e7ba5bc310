/*
 * Converts booking-window settings between JSON and FlexibleScheduleEventSettingsJsonModel, which
 * has four long-valued properties that all have defaults. fromJson clears one mask bit for each
 * key it sees, and it reports only explicit nulls, never absent keys. After reading, it either
 * calls the constructor directly when all four keys arrived, or uses the synthetic defaults
 * constructor so that the missing ones take the class defaults. toJson always writes all four
 * values.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import kotlin.jvm.internal.DefaultConstructorMarker

class FlexibleScheduleEventSettingsJsonModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<FlexibleScheduleEventSettingsJsonModel>() {

    /**
     * The indices 0 to 3 returned by selectName line up with mask bits 0x1, 0x2, 0x4 and 0x8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("free_cancellation_range",
            "bookable_till_range", "booking_closes_range", "min_time_between_bookings_range")

    /**
     * One adapter is shared by all four properties.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "free_cancellation_range")

    override fun toString(): String =
            "GeneratedJsonAdapter(FlexibleScheduleEventSettingsJsonModel)"

    /**
     * The reader must be positioned at the start of an object. Key order is free, and unknown keys
     * are skipped.
     */
    override fun fromJson(reader: JsonReader): FlexibleScheduleEventSettingsJsonModel {
        var freeCancellationRange:Long = 0L
        var bookableTillRange:Long = 0L
        var bookingClosesRange:Long = 0L
        var minTimeBetweenBookingsRange:Long = 0L

        // A cleared bit marks a parameter with a default value that was present in the JSON.
        var mask = -1
        // No missing-property checks follow the loop, because every property here has a default.
        // Only a present-but-null value produces a message.
        var missingRequiredFields: Set<String> = emptySet()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val it = longAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("free_cancellation_range", "free_cancellation_range", reader).message.orEmpty()
                    } else freeCancellationRange = it
                    // The bit is cleared even when the value was null, since the exception thrown
                    // after the loop stops construction in that case.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    val it = longAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("bookable_till_range", "bookable_till_range", reader).message.orEmpty()
                    } else bookableTillRange = it
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    val it = longAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("booking_closes_range", "booking_closes_range", reader).message.orEmpty()
                    } else bookingClosesRange = it
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    val it = longAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("min_time_between_bookings_range", "min_time_between_bookings_range", reader).message.orEmpty()
                    } else minTimeBetweenBookingsRange = it
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        if (missingRequiredFields.size != 0) {
            throw JsonDataException(missingRequiredFields.joinToString("\n"))
        }
        // -16 is -1 with the low four bits cleared (0x1 + 0x2 + 0x4 + 0x8 = 15), meaning all four
        // keys were read.
        if (mask == -16) {
            return FlexibleScheduleEventSettingsJsonModel(
                    free_cancellation_range = freeCancellationRange,
                    bookable_till_range = bookableTillRange,
                    booking_closes_range = bookingClosesRange,
                    min_time_between_bookings_range = minTimeBetweenBookingsRange)
        } else {
            // The synthetic constructor fills in the defaults for the bits still set in the mask.
            return FlexibleScheduleEventSettingsJsonModel::class.java.getDeclaredConstructor(
                    Long::class.java, Long::class.java, Long::class.java, Long::class.java,
                    Int::class.java, DefaultConstructorMarker::class.java)
                    .newInstance(freeCancellationRange, bookableTillRange, bookingClosesRange,
                    minTimeBetweenBookingsRange, mask, null)
        }
    }

    /**
     * A null value throws. Output always lists the four names in this order, whatever order they
     * were read in.
     */
    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventSettingsJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("free_cancellation_range")
        longAdapter.toJson(writer, value.free_cancellation_range)
        writer.name("bookable_till_range")
        longAdapter.toJson(writer, value.bookable_till_range)
        writer.name("booking_closes_range")
        longAdapter.toJson(writer, value.booking_closes_range)
        writer.name("min_time_between_bookings_range")
        longAdapter.toJson(writer, value.min_time_between_bookings_range)
        writer.endObject()
    }
}
