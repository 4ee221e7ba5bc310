/*
 * Reads and writes the batch delete body, an object whose single key "meltato" holds a list of
 * delete entries. The list adapter is built from a parameterized List type, so Moshi resolves an
 * adapter for each element. fromJson reports a null or absent list through one JsonDataException,
 * and an empty list is accepted.
 */
package velrato.android.features.progress.domain.api.bodymetric.requestbody.delete

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class BodyMetricJsonBatchDeleteRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricJsonBatchDeleteRequestBody>() {
    val options = JsonReader.Options.of("meltato")
    /**
     * Built from the parameterized type List<BodyMetricJsonBatchDeleteBodyMetric> so the element
     * type is known at runtime; a bare List class would not carry it.
     */
    val bodyMetricAdapter = moshi
            .adapter<List<BodyMetricJsonBatchDeleteBodyMetric>>(com.squareup.moshi.Types
                    .newParameterizedType(List::class.java, BodyMetricJsonBatchDeleteBodyMetric::class.java), emptySet(), "meltato")

    override fun fromJson(reader: JsonReader): BodyMetricJsonBatchDeleteRequestBody? {
        var localMissingProperties: Set<String> = emptySet()
        var bodyMetrics: List<BodyMetricJsonBatchDeleteBodyMetric>? = null
        var hasBodyMetrics = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Any key other than meltato is skipped together with its value.
                    reader.skipValue()
                }
                0 -> {
                    val adapterResponse = bodyMetricAdapter.fromJson(reader)
                    if (adapterResponse == null) {
                        localMissingProperties = localMissingProperties + Util.unexpectedNull("meltato", "meltato", reader).message.orEmpty()
                        // The flag makes a null list produce only the unexpected-null message, not
                        // a missing-property message as well.
                        hasBodyMetrics = true
                    } else {
                        bodyMetrics = adapterResponse
                    }
                }
            }
        }
        reader.endObject()
        // Required property that was neither present nor already reported as null
        if (bodyMetrics == null && !hasBodyMetrics) {
            localMissingProperties = localMissingProperties + Util.missingProperty("meltato", "meltato", reader).message.orEmpty()
        }

        if (localMissingProperties.isNotEmpty()) {
            // Errors inside individual entries are not collected here; they propagate from the
            // list adapter's fromJson call before the loop finishes.
            throw JsonDataException(localMissingProperties.joinToString(separator = "\n"))
        }

        // An empty message set means the list was read successfully, so the assertion cannot fail.
        return BodyMetricJsonBatchDeleteRequestBody(bodyMetrics!!)
    }

    override fun toJson(writer: JsonWriter, value: BodyMetricJsonBatchDeleteRequestBody?) {
        if (value === null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("meltato")
        // The list adapter writes the entries as a JSON array under the single key.
        bodyMetricAdapter.toJson(writer, value.meltato)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BodyMetricJsonBatchDeleteRequestBody)"
}
