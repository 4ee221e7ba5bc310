/*
 * Converts between a BodyMetricRequestBody and a JSON object with six snake_case keys. fromJson
 * walks the object once and matches each key to its position in the options table. It routes the
 * value to one of four shared value adapters, while a set collects an error message for every
 * required field that came back null or never appeared. Only after the whole object is consumed
 * are the messages thrown together, so a caller sees every problem in one JsonDataException.
 * toJson writes the same keys in a fixed order through the same adapters.
 */
package velrato.android.features.progress.domain.api.bodymetric.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class BodyMetricRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricRequestBody>() {
    /**
     * The key order here fixes the indices selectName returns, so the when branches below must be
     * renumbered if a key is added, removed or moved.
     */
    val options = JsonReader.Options.of("user_id", "timestamp", "type", "unit", "value", "manual")

    /**
     * One non-null Long adapter serves both user_id and timestamp.
     */
    val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "user_id")

    /**
     * One non-null String adapter serves both type and value.
     */
    val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "type")

    /**
     * Only unit goes through the nullable adapter, so it is the one field where a JSON null or an
     * absent key is accepted and leaves the property null.
     */
    val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "unit")

    val boolAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "manual")

    override fun fromJson(reader: JsonReader): BodyMetricRequestBody? {
        // Error messages gather here instead of throwing at the first problem; because this is a
        // Set, an identical message added twice is kept once.
        var localMissingProperties: Set<String> = emptySet()
        var userId: Long? = null
        // Each has* flag marks a field already reported as an explicit null, so the
        // missing-property checks after the loop do not add a second message for it.
        var hasUserId = false
        var timestamp: Long? = null
        var hasTimestamp = false
        var type: String? = null
        var hasType = false
        var unit: String? = null
        var value: String? = null
        var hasValue = false
        var manual: Boolean? = null
        var hasManual = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values, so extra fields in the input
                    // are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val adapterResponse = longAdapter.fromJson(reader)
                    if (adapterResponse == null) {
                        // Records the null and keeps reading instead of failing here; if the same
                        // key appears again with a value, userId gets set, but the recorded
                        // message still causes the throw.
                        localMissingProperties = localMissingProperties + Util.unexpectedNull("user_id", "user_id", reader).message.orEmpty()
                        hasUserId = true
                    } else {
                        userId = adapterResponse
                    }
                }
                1 -> {
                    val adapterResponse = longAdapter.fromJson(reader)
                    if (adapterResponse == null) {
                        localMissingProperties = localMissingProperties + Util.unexpectedNull("timestamp", "timestamp", reader).message.orEmpty()
                        hasTimestamp = true;
                    } else {
                        timestamp = adapterResponse
                    }
                }
                2 -> {
                    val adapterResponse = stringAdapter.fromJson(reader)
                    if (adapterResponse == null) {
                        localMissingProperties = localMissingProperties + Util.unexpectedNull("type", "type", reader).message.orEmpty()
                        hasType = true;
                    } else {
                        type = adapterResponse
                    }
                }
                // There is no null check here: a null unit, or a repeated unit key, simply
                // overwrites the previous value.
                3 -> unit = nullableStringAdapter.fromJson(reader)
                4 -> {
                    val adapterResponse = stringAdapter.fromJson(reader)
                    if (adapterResponse == null) {
                        localMissingProperties = localMissingProperties + Util.unexpectedNull("value_", "value", reader).message.orEmpty()
                        hasValue = true;
                    } else {
                        value = adapterResponse
                    }
                }
                5 -> {
                    val adapterResponse = boolAdapter.fromJson(reader)
                    if (adapterResponse == null) {
                        localMissingProperties = localMissingProperties + Util.unexpectedNull("manual", "manual", reader).message.orEmpty()
                        hasManual = true;
                    } else {
                        manual = adapterResponse
                    }
                }
            }
        }
        reader.endObject()

        // Required properties that were neither present nor already reported as null
        if (!hasUserId && userId == null) {
            localMissingProperties = localMissingProperties + Util.missingProperty("user_id", "user_id", reader).message.orEmpty()
        }
        if (!hasTimestamp && timestamp == null) {
            localMissingProperties = localMissingProperties + Util.missingProperty("timestamp", "timestamp", reader).message.orEmpty()
        }
        if (!hasType && type == null) {
            localMissingProperties = localMissingProperties + Util.missingProperty("type", "type", reader).message.orEmpty()
        }
        if (!hasValue && value == null) {
            localMissingProperties = localMissingProperties + Util.missingProperty("value_", "value", reader).message.orEmpty()
        }
        if (!hasManual && manual == null) {
            localMissingProperties = localMissingProperties + Util.missingProperty("manual", "manual", reader).message.orEmpty()
        }

        // For input {"user_id":null,"type":"x"}, the set holds an unexpected-null message for
        // user_id plus missing-property messages for timestamp, value and manual, thrown as four
        // newline-joined lines.
        if (localMissingProperties.isNotEmpty()) {
            throw JsonDataException(localMissingProperties.joinToString(separator = "\n"))
        }

        // Reaching this line means the set was empty, so every required local was assigned and
        // none of the !! assertions can fail.
        return BodyMetricRequestBody(userId!!, timestamp!!, type!!, unit, value!!, manual!!)
    }

    override fun toJson(writer: JsonWriter, value: BodyMetricRequestBody?) {
        // A null value cannot be written directly; callers that need a null emitted must wrap this
        // adapter with nullSafe().
        if (value === null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("user_id")
        longAdapter.toJson(writer, value.user_id)

        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)

        writer.name("type")
        stringAdapter.toJson(writer, value.type)

        writer.name("unit")
        // unit may be null; whether its key then appears in the output depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.unit)

        writer.name("value")
        stringAdapter.toJson(writer, value.value)

        writer.name("manual")
        boolAdapter.toJson(writer, value.manual)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BodyMetricRequestBody)"
}
