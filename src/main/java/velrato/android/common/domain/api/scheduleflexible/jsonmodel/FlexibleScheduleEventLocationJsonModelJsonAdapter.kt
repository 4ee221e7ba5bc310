/*
 * Converts a location object between JSON and FlexibleScheduleEventLocationJsonModel. Both
 * properties go through one shared nullable-string adapter. Decoding never reports an error for a
 * missing or null key, and encoding writes both names in a fixed order.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlexibleScheduleEventLocationJsonModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<FlexibleScheduleEventLocationJsonModel>() {

    /**
     * Index 0 is name and index 1 is location_id, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "location_id")

    /**
     * Shared by name and location_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi
            .adapter<String?>(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(FlexibleScheduleEventLocationJsonModel)"

    /**
     * No mask is kept: the constructor is called directly, so any key that is absent or null
     * reaches the model as null.
     */
    override fun fromJson(reader: JsonReader): FlexibleScheduleEventLocationJsonModel {
        var name:String? = null
        var locationId:String? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their whole value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    locationId = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        return FlexibleScheduleEventLocationJsonModel(
                name = name,
                location_id = locationId)
    }

    /**
     * A null value throws, so nullable use needs nullSafe(). Whether null properties are emitted
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: FlexibleScheduleEventLocationJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("location_id")
        nullableStringAdapter.toJson(writer, value.location_id)
        writer.endObject()
    }
}
