/*
 * Converts a SupportAccessGetResponse to and from a JSON object whose single required key, result,
 * holds a nested SupportAccessJsonModel that an adapter supplied by Moshi reads and writes.
 * Reading reports a null or absent result and throws every message together once the object is
 * closed; otherwise it wraps the nested model. Writing emits the one key.
 */
package velrato.android.common.domain.api.supportaccess.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.common.domain.api.supportaccess.jsonmodel.SupportAccessJsonModel
import com.squareup.moshi.internal.Util

class SupportAccessGetResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SupportAccessGetResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val supportAccessJsonModelAdapter =
            moshi.adapter<SupportAccessJsonModel>(SupportAccessJsonModel::class.java, emptySet(),
            "result")

    override fun fromJson(reader: JsonReader): SupportAccessGetResponse {
        var errors: Set<String> = emptySet()
        reader.beginObject()
        var result: SupportAccessJsonModel? = null
        var result_set: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    /* Unknown name, skip it */
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    result = supportAccessJsonModelAdapter.fromJson(reader) ?: run {
                        errors = errors + Util.unexpectedNull("result", "result", reader).message.orEmpty()
                        // Flagging the null as reported stops the check after the loop from adding
                        // a second, missing-property message.
                        result_set = true
                        result
                    }
            }
        }
        reader.endObject()
        // Reported as missing only if no null value was reported for it already
        if (!(result_set || result != null)) {
            errors = errors + Util.missingProperty("result", "result", reader).message.orEmpty()
        }
        if (errors.isNotEmpty()) throw JsonDataException(errors.joinToString("\n"))
        // Example: {"result":{"access_until":7},"extra":1} skips extra and wraps the nested model,
        // while {"result":null} throws one message.
        return SupportAccessGetResponse(
                result = result!!
        )
    }

    override fun toJson(writer: JsonWriter, value: SupportAccessGetResponse?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("result")
        // The nested object's shape is left entirely to that adapter.
        supportAccessJsonModelAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SupportAccessGetResponse)"
}
