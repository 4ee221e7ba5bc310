/*
 * Reads and writes a delete entry as a JSON object with metric_id and client_id, both required and
 * non-null. fromJson reads every key first and collects messages for explicit nulls and absent
 * keys. It then either throws them together as one JsonDataException or builds the entry. toJson
 * emits the two keys in the same order.
 */
package velrato.android.features.progress.domain.api.bodymetric.requestbody.delete

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class BodyMetricJsonBatchDeleteBodyMetricJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricJsonBatchDeleteBodyMetric>() {
    /**
     * The position in this list is the selectName index that the when branches match on: 0 is
     * metric_id and 1 is client_id.
     */
    val options = JsonReader.Options.of("metric_id", "client_id")
    val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "metric_id")
    val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "client_id")

    override fun fromJson(reader: JsonReader): BodyMetricJsonBatchDeleteBodyMetric? {
        // Messages accumulate across the whole object, so for example {"metric_id":null} yields
        // two lines: an unexpected-null message for metric_id and a missing-property message for
        // client_id.
        var localMissingProperties: Set<String> = emptySet()
        var metric_id: Long? = null
        var hasMetricId = false
        var clientId: String? = null
        var hasClientId = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognized keys are consumed and dropped so the loop can move on to the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val adapterResponse = longAdapter.fromJson(reader)
                    if (adapterResponse == null) {
                        localMissingProperties = localMissingProperties + Util.unexpectedNull("metric_id", "metric_id", reader).message.orEmpty()
                        // Flagging the null here stops the post-loop check from also reporting
                        // metric_id as missing.
                        hasMetricId = true
                    } else {
                        metric_id = adapterResponse
                    }
                }
                1 -> {
                    val adapterResponse = stringAdapter.fromJson(reader)
                    if (adapterResponse == null) {
                        // Same handling as metric_id: the null is reported once, and the flag
                        // suppresses the later missing-property message.
                        localMissingProperties = localMissingProperties + Util.unexpectedNull("client_id", "client_id", reader).message.orEmpty()
                        hasClientId = true
                    } else {
                        clientId = adapterResponse
                    }
                }
            }
        }
        reader.endObject()


        // Required properties that were neither present nor already reported as null
        if (!hasMetricId && metric_id == null) {
            localMissingProperties = localMissingProperties + Util.missingProperty("metric_id", "metric_id", reader).message.orEmpty()
        }

        if (!hasClientId && clientId == null) {
            localMissingProperties = localMissingProperties + Util.missingProperty("client_id", "client_id", reader).message.orEmpty()
        }

        if (localMissingProperties.isNotEmpty()) {
            throw  JsonDataException(localMissingProperties.joinToString(separator = "\n"))
        }

        // Only reached with an empty message set, which means both locals hold values and the !!
        // assertions cannot throw.
        return BodyMetricJsonBatchDeleteBodyMetric(metric_id!!, clientId!!)
    }

    override fun toJson(writer: JsonWriter, value: BodyMetricJsonBatchDeleteBodyMetric?) {
        // Requires a non-null entry; wrap with nullSafe() to allow writing null.
        if (value === null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("metric_id")
        longAdapter.toJson(writer, value.metric_id)
        writer.name("client_id")
        stringAdapter.toJson(writer, value.client_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BodyMetricJsonBatchDeleteBodyMetric)"
}
