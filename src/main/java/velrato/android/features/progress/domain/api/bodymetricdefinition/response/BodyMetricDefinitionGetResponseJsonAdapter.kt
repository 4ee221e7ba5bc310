/*
 * Converts a body-metric-definition GET response between JSON and BodyMetricDefinitionGetResponse
 * using Moshi. It creates one delegate adapter per field type from the Moshi instance when it is
 * constructed. Reading walks the object once and matches keys against a fixed options list whose
 * index order drives the branches in fromJson. It then checks the four required fields and throws
 * a single JsonDataException that lists every problem found. Writing emits all five keys in a
 * fixed order, and the one Long adapter serves both result_count and timestamp.
 */
package velrato.android.features.progress.domain.api.bodymetricdefinition.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel

import com.squareup.moshi.internal.Util

public class BodyMetricDefinitionGetResponseJsonAdapter(moshi: Moshi) :

    JsonAdapter<BodyMetricDefinitionGetResponse>() {

    /**
     * Key order here is the contract for selectName: index 0 is statuscode and index 4 is result,
     * so reordering or inserting a name means renumbering the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage",
            "result_count", "timestamp", "result")

    private val statusCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "statuscode")

    private val statusMessageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "statusmessage")

    private val resultCountAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "result_count")

    private val resultAdapter: JsonAdapter<List<BodyMetricDefinitionJsonModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            BodyMetricDefinitionJsonModel::class.java), emptySet(), "result")

    public override fun fromJson(reader: JsonReader): BodyMetricDefinitionGetResponse {
        // Errors are collected and reported together after the whole object has been read.
        var errors: Set<String> = emptySet()
        var statuscode: Int? = null
        var statusmessage: String? = null
        var result_count: Long? = null
        var timestamp: Long? = null
        var result: List<BodyMetricDefinitionJsonModel>? = null
        // The WasNull flags separate a key that is present with null from a key that is absent, so
        // the missing-property check after the loop does not add a second message for a field
        // already reported as null.
        var statuscodeWasNull: Boolean = false
        var statusmessageWasNull: Boolean = false
        var result_countWasNull: Boolean = false
        var timestampWasNull: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matched key in options, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    val statuscodeValue: Int? = statusCodeAdapter.fromJson(reader)
                    if (statuscodeValue != null) {
                        statuscode = statuscodeValue
                    } else {
                        // Instead of throwing at once, the message is added to the set, so a
                        // payload with several bad fields reports all of them; identical messages
                        // collapse into one entry.
                        errors = errors + Util.unexpectedNull("statuscode", "statuscode", reader).message.orEmpty()
                        statuscodeWasNull = true
                    }
                }
                1 -> {
                    val statusmessageValue: String? = statusMessageAdapter.fromJson(reader)
                    if (statusmessageValue != null) {
                        statusmessage = statusmessageValue
                    } else {
                        errors = errors + Util.unexpectedNull("statusmessage", "statusmessage", reader).message.orEmpty()
                        statusmessageWasNull = true
                    }
                }
                2 -> {
                    val result_countValue: Long? = resultCountAdapter.fromJson(reader)
                    if (result_countValue != null) {
                        result_count = result_countValue
                    } else {
                        errors = errors + Util.unexpectedNull("result_count", "result_count", reader).message.orEmpty()
                        result_countWasNull = true
                    }
                }
                3 -> {
                    val timestampValue: Long? = resultCountAdapter.fromJson(reader)
                    if (timestampValue != null) {
                        timestamp = timestampValue
                    } else {
                        errors = errors + Util.unexpectedNull("timestamp", "timestamp", reader).message.orEmpty()
                        timestampWasNull = true
                    }
                }
                4 -> {
                    // result has no null or presence check, so the response may be built with a
                    // null list.
                    result = resultAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: for {"statuscode":200,"timestamp":null} the set ends with the null message for
        // timestamp plus missing-property messages for statusmessage and result_count.
        if (!statuscodeWasNull && statuscode == null) {
            errors = errors + Util.missingProperty("statuscode", "statuscode", reader).message.orEmpty()
        }
        if (!statusmessageWasNull && statusmessage == null) {
            errors = errors + Util.missingProperty("statusmessage", "statusmessage", reader).message.orEmpty()
        }
        if (!result_countWasNull && result_count == null) {
            errors = errors + Util.missingProperty("result_count", "result_count", reader).message.orEmpty()
        }
        if (!timestampWasNull && timestamp == null) {
            errors = errors + Util.missingProperty("timestamp", "timestamp", reader).message.orEmpty()
        }
        if (errors.isNotEmpty()) {
            // All collected messages are joined with newlines into one exception; when no
            // exception is thrown, the four required values are known to be non-null, which is why
            // the !! below cannot fail.
            throw JsonDataException(errors.joinToString("\n"))
        }
        return BodyMetricDefinitionGetResponse(
                statuscode!!,
                statusmessage!!,
                result_count!!,
                timestamp!!,
                result
                )
    }

    public override fun toJson(writer: JsonWriter, value: BodyMetricDefinitionGetResponse?) {
        if (value == null) {
            // The adapter is not null-safe by itself; callers that may pass null need the nullSafe
            // wrapper named in the message.
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statuscode")
        statusCodeAdapter.toJson(writer, value.statuscode)
        writer.name("statusmessage")
        statusMessageAdapter.toJson(writer, value.statusmessage)
        writer.name("result_count")
        resultCountAdapter.toJson(writer, value.result_count)
        writer.name("timestamp")
        resultCountAdapter.toJson(writer, value.timestamp)
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    /**
     * The capacity of 64 is only the builder's initial size; the text itself is fixed.
     */
    public override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("BodyMetricDefinitionGetResponse").append(')')
    }
}
