/*
 * Converts one flexible-schedule event between JSON and FlexibleScheduleEventJsonModel, handing
 * each nested or list value to its own Moshi adapter, all created once in the constructor.
 * fromJson reads the keys in any order into locals. For a required value that is null or absent it
 * records a message instead of failing at once. For each property that has a default it clears a
 * mask bit when the key is seen. After the object closes, fromJson throws every collected message
 * together. Otherwise it calls the model constructor directly when all defaulted keys arrived, or
 * the synthetic defaults constructor when some did not. toJson writes all twelve properties in a
 * fixed order.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import kotlin.jvm.internal.DefaultConstructorMarker

class FlexibleScheduleEventJsonModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<FlexibleScheduleEventJsonModel>() {

    /**
     * The position of each name is the index that selectName returns, and the when branches in
     * fromJson match on those indices, so inserting or reordering a name shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("event_id", "datetime_start",
            "datetime_end", "staff", "member_is_booked", "member_is_on_waiting_list",
            "total_participants", "meeting_link", "event_is_within_minimum_time_between_bookings",
            "activity", "waiting_list", "location")

    /**
     * Each adapter is resolved once per instance. The field name passed is only the first property
     * that uses it: stringAdapter serves event_id only, while some of the others are shared.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "event_id")

    /**
     * Shared by datetime_start and datetime_end.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "datetime_start")

    /**
     * The nullable type means a JSON null for staff is stored as null without any error.
     */
    private val nullableFlexibleScheduleEventStaffJsonModelAdapter:
            JsonAdapter<FlexibleScheduleEventStaffJsonModel?> =
            moshi.adapter<FlexibleScheduleEventStaffJsonModel?>(
            FlexibleScheduleEventStaffJsonModel::class.java, emptySet(), "staff")

    /**
     * Shared by member_is_booked, member_is_on_waiting_list and
     * event_is_within_minimum_time_between_bookings.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "member_is_booked")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "total_participants")

    /**
     * meeting_link accepts null as an ordinary value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi
            .adapter<String?>(String::class.java, emptySet(), "meeting_link")

    private val flexibleScheduleEventActivityJsonModelAdapter:
            JsonAdapter<FlexibleScheduleEventActivityJsonModel> =
            moshi.adapter<FlexibleScheduleEventActivityJsonModel>(
            FlexibleScheduleEventActivityJsonModel::class.java, emptySet(), "activity")

    /**
     * Types.newParameterizedType builds List<FlexibleScheduleEventWaitingListJsonModel> so that
     * each element is decoded by the adapter Moshi resolves for that element class.
     */
    private val listOfNullableEAdapter:
            JsonAdapter<List<FlexibleScheduleEventWaitingListJsonModel>> = moshi
            .adapter<List<FlexibleScheduleEventWaitingListJsonModel>>(Types.newParameterizedType(
            List::class.java, FlexibleScheduleEventWaitingListJsonModel::class.java), emptySet(),
            "waiting_list")

    /**
     * location accepts null as an ordinary value.
     */
    private val nullableFlexibleScheduleEventLocationJsonModelAdapter:
            JsonAdapter<FlexibleScheduleEventLocationJsonModel?> =
            moshi.adapter<FlexibleScheduleEventLocationJsonModel?>(
            FlexibleScheduleEventLocationJsonModel::class.java, emptySet(), "location")

    override fun toString(): String = "GeneratedJsonAdapter(FlexibleScheduleEventJsonModel)"

    /**
     * Expects the reader to be at the start of an object, because beginObject is called first.
     * Exactly one object is consumed, including its closing brace.
     */
    override fun fromJson(reader: JsonReader): FlexibleScheduleEventJsonModel {
        // The zero and null starting values are placeholders. A defaulted property whose key never
        // arrives keeps its mask bit set, so the synthetic constructor supplies the class default
        // instead of the placeholder.
        var staff:FlexibleScheduleEventStaffJsonModel? = null
        var eventId:String? = null
        var datetimeStart:Long = 0L
        var datetimeEnd:Long = 0L
        var memberIsBooked:Boolean = false
        var memberIsOnWaitingList:Boolean = false
        var totalParticipants:Int? = null
        var meetingLink:String? = null
        var eventIsWithinMinimumTimeBetweenBookings:Boolean = false
        var activity:FlexibleScheduleEventActivityJsonModel? = null
        var waitingList:List<FlexibleScheduleEventWaitingListJsonModel>? = null
        var location:FlexibleScheduleEventLocationJsonModel? = null
        // These flags separate a required value that was present but null, which is already
        // reported, from one that is absent. Without them a null event_id would get a second,
        // "missing" message after the loop.
        var eventIdWasNull = false
        var totalParticipantsWasNull = false
        var activityWasNull = false

        // A cleared bit marks a parameter with a default value that was present in the JSON.
        var mask = -1
        // Errors are collected so that a single exception lists every bad property. Because this
        // is a Set, identical messages appear only once.
        var missingRequiredFields: Set<String> = emptySet()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for any key not
            // listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields
                    // from the server do not stop decoding.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val it = stringAdapter.fromJson(reader)
                    if (it == null) {
                        // event_id has no default, so no mask bit is cleared here. Decoding goes
                        // on after a null so that later errors are collected too.
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("event_id", "event_id", reader).message.orEmpty()
                        eventIdWasNull = true
                    } else eventId = it
                }
                1 -> {
                    val it = longAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("datetime_start", "datetime_start", reader).message.orEmpty()
                    } else datetimeStart = it
                    // Bit 0x2 stands for the second constructor parameter. It is cleared even when
                    // the value was null, but in that case the throw after the loop stops
                    // construction anyway.
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    val it = longAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("datetime_end", "datetime_end", reader).message.orEmpty()
                    } else datetimeEnd = it
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    staff = nullableFlexibleScheduleEventStaffJsonModelAdapter.fromJson(reader)
                    // $mask is unchanged for optional non-primitive properties.
                }
                4 -> {
                    val it = booleanAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("member_is_booked", "member_is_booked", reader).message.orEmpty()
                    } else memberIsBooked = it
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    val it = booleanAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("member_is_on_waiting_list", "member_is_on_waiting_list", reader).message.orEmpty()
                    } else memberIsOnWaitingList = it
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    // total_participants has no default, so if its key never appears, the check
                    // after the loop reports it.
                    val it = intAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("total_participants", "total_participants", reader).message.orEmpty()
                        totalParticipantsWasNull = true
                    } else totalParticipants = it
                }
                7 -> {
                    // A JSON null here still counts as present and clears bit 0x80, so an explicit
                    // null replaces the default rather than falling back to it.
                    meetingLink = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    val it = booleanAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("event_is_within_minimum_time_between_bookings", "event_is_within_minimum_time_between_bookings", reader).message.orEmpty()
                    } else eventIsWithinMinimumTimeBetweenBookings = it
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    // activity is required and has no default, like event_id and
                    // total_participants.
                    val it = flexibleScheduleEventActivityJsonModelAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("activity", "activity", reader).message.orEmpty()
                        activityWasNull = true
                    } else activity = it
                }
                10 -> {
                    // waiting_list has a default but rejects null. If the key is absent, bit 0x400
                    // stays set and the default is used. If the value is null, a message is
                    // recorded.
                    val it = listOfNullableEAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("waiting_list", "waiting_list", reader).message.orEmpty()
                    } else waitingList = it
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    // As with meeting_link, an explicit null clears bit 0x800 and wins over the
                    // default.
                    location = nullableFlexibleScheduleEventLocationJsonModelAdapter
                            .fromJson(reader)
                    mask = mask and 0x800.inv()
                }
            }
        }
        reader.endObject()
        // Absence can only be known after the whole object has been read. Only the three
        // properties without defaults are checked here.
        if (!eventIdWasNull && eventId == null) {
            missingRequiredFields = missingRequiredFields + Util.missingProperty("event_id", "event_id", reader).message.orEmpty()
        }
        if (!totalParticipantsWasNull && totalParticipants == null) {
            missingRequiredFields = missingRequiredFields + Util.missingProperty("total_participants", "total_participants", reader).message.orEmpty()
        }
        if (!activityWasNull && activity == null) {
            missingRequiredFields = missingRequiredFields + Util.missingProperty("activity", "activity", reader).message.orEmpty()
        }
        // For example, if event_id is null and activity is absent, the exception message has two
        // lines, one for each problem.
        if (missingRequiredFields.size != 0) {
            throw JsonDataException(missingRequiredFields.joinToString("\n"))
        }
        // -3511 is -1 with bits 0x2, 0x4, 0x10, 0x20, 0x80, 0x100, 0x400 and 0x800 cleared (their
        // sum is 3510), meaning every key that clears a bit was seen. The casts below hold because
        // the checks above have already thrown unless eventId, totalParticipants and activity are
        // non-null, and unless waitingList is non-null whenever its bit is cleared.
        if (mask == -3511) {
            return FlexibleScheduleEventJsonModel(
                    event_id = eventId as String,
                    datetime_start = datetimeStart,
                    datetime_end = datetimeEnd,
                    staff = staff,
                    member_is_booked = memberIsBooked,
                    member_is_on_waiting_list = memberIsOnWaitingList,
                    total_participants = totalParticipants as Int,
                    meeting_link = meetingLink,
                    event_is_within_minimum_time_between_bookings = eventIsWithinMinimumTimeBetweenBookings,
                    activity = activity as FlexibleScheduleEventActivityJsonModel,
                    waiting_list = waitingList as List<FlexibleScheduleEventWaitingListJsonModel>,
                    location = location)
        } else {
            // The synthetic constructor fills in the defaults for the bits still set in the mask.
            return FlexibleScheduleEventJsonModel::class.java.getDeclaredConstructor(
                    String::class.java, Long::class.java, Long::class.java,
                    FlexibleScheduleEventStaffJsonModel::class.java, Boolean::class.java,
                    Boolean::class.java, Int::class.java, String::class.java, Boolean::class.java,
                    FlexibleScheduleEventActivityJsonModel::class.java, List::class.java,
                    FlexibleScheduleEventLocationJsonModel::class.java, Int::class.java,
                    DefaultConstructorMarker::class.java)
                    .newInstance(eventId, datetimeStart, datetimeEnd, staff, memberIsBooked,
                    memberIsOnWaitingList, totalParticipants as Int, meetingLink,
                    eventIsWithinMinimumTimeBetweenBookings, activity, waitingList, location,
                    mask, null)
        }
    }

    /**
     * Passing a null value throws, so callers that need null must wrap the adapter with
     * nullSafe(). Moshi's JsonWriter drops a name whose value is null unless serializeNulls is
     * enabled, so null staff, meeting_link or location may not appear in the output.
     */
    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event_id")
        stringAdapter.toJson(writer, value.event_id)
        writer.name("datetime_start")
        longAdapter.toJson(writer, value.datetime_start)
        writer.name("datetime_end")
        longAdapter.toJson(writer, value.datetime_end)
        writer.name("staff")
        nullableFlexibleScheduleEventStaffJsonModelAdapter.toJson(writer, value.staff)
        writer.name("member_is_booked")
        booleanAdapter.toJson(writer, value.member_is_booked)
        writer.name("member_is_on_waiting_list")
        booleanAdapter.toJson(writer, value.member_is_on_waiting_list)
        writer.name("total_participants")
        intAdapter.toJson(writer, value.total_participants)
        writer.name("meeting_link")
        nullableStringAdapter.toJson(writer, value.meeting_link)
        writer.name("event_is_within_minimum_time_between_bookings")
        booleanAdapter.toJson(writer, value.event_is_within_minimum_time_between_bookings)
        writer.name("activity")
        flexibleScheduleEventActivityJsonModelAdapter.toJson(writer, value.activity)
        writer.name("waiting_list")
        listOfNullableEAdapter.toJson(writer, value.waiting_list)
        writer.name("location")
        nullableFlexibleScheduleEventLocationJsonModelAdapter.toJson(writer, value.location)
        writer.endObject()
    }
}
