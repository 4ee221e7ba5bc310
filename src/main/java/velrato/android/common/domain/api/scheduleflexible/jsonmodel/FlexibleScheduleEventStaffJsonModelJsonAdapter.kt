/*
 * Converts a staff entry between JSON and FlexibleScheduleEventStaffJsonModel. name and member_id
 * accept null, while photo_id must not be null, and all three have defaults tracked by mask bits
 * 0x1, 0x2 and 0x4. Only an explicit null photo_id is reported; an absent key falls back to its
 * default through the synthetic constructor. toJson writes all three in a fixed order.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import kotlin.jvm.internal.DefaultConstructorMarker

class FlexibleScheduleEventStaffJsonModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<FlexibleScheduleEventStaffJsonModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name", "member_id", "photo_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi
            .adapter<String?>(String::class.java, emptySet(), "name")

    /**
     * javaObjectType requests the boxed Long, so a JSON null is a valid member_id.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi
            .adapter<Long?>(Long::class.javaObjectType, emptySet(), "member_id")

    /**
     * photo_id uses a non-null String adapter, unlike name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "photo_id")

    override fun toString(): String = "GeneratedJsonAdapter(FlexibleScheduleEventStaffJsonModel)"

    /**
     * Expects the reader at the start of an object. Unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): FlexibleScheduleEventStaffJsonModel {
        var name:String? = null
        var memberId:Long? = null
        var photoId:String? = null

        // A cleared bit marks a parameter with a default value that was present in the JSON.
        var mask = -1
        var missingRequiredFields: Set<String> = emptySet()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so it replaces the default for name.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    memberId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    // A null photo_id is recorded as an error. The bit is cleared anyway, because
                    // the throw after the loop prevents construction.
                    val it = stringAdapter.fromJson(reader)
                    if (it == null) {
                        missingRequiredFields = missingRequiredFields + Util.unexpectedNull("photo_id", "photo_id", reader).message.orEmpty()
                    } else photoId = it
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        if (missingRequiredFields.size != 0) {
            throw JsonDataException(missingRequiredFields.joinToString("\n"))
        }
        // -8 is -1 with the low three bits cleared, meaning all three keys arrived. The cast on
        // photoId holds because a present-but-null value would have thrown above.
        if (mask == -8) {
            return FlexibleScheduleEventStaffJsonModel(
                    name = name,
                    member_id = memberId,
                    photo_id = photoId as String)
        } else {
            // The synthetic constructor fills in the defaults for the bits still set in the mask.
            return FlexibleScheduleEventStaffJsonModel::class.java.getDeclaredConstructor(
                    String::class.java, Long::class.javaObjectType, String::class.java,
                    Int::class.java, DefaultConstructorMarker::class.java)
                    .newInstance(name, memberId, photoId, mask, null)
        }
    }

    /**
     * A null value throws. Null name or member_id is written through the nullable adapters,
     * subject to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventStaffJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("member_id")
        nullableLongAdapter.toJson(writer, value.member_id)
        writer.name("photo_id")
        stringAdapter.toJson(writer, value.photo_id)
        writer.endObject()
    }
}
