/*
 * Converts a SupportAccessJsonModel to and from a JSON object whose only key, access_until, must
 * hold a non-null Long. Reading records a message if the value is null or if the key never
 * appears, and throws them together after the object ends; otherwise it builds the model. Writing
 * emits the one key.
 */
package velrato.android.common.domain.api.supportaccess.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SupportAccessJsonModelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SupportAccessJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("access_until")

    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "access_until")

    override fun fromJson(reader: JsonReader): SupportAccessJsonModel {
        var errors: Set<String> = emptySet()
        reader.beginObject()
        var accessUntil: Long? = null
        // Set only inside the null branch, so it means a null was already reported, not that a
        // value was read.
        var accessUntil_set: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    /* Unknown name, skip it */
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    accessUntil = longAdapter.fromJson(reader) ?: run {
                        errors = errors + Util.unexpectedNull("access_until", "access_until", reader).message.orEmpty()
                        accessUntil_set = true
                        accessUntil
                    }
            }
        }
        reader.endObject()
        // Reported as missing only if no null value was reported for it already
        if (!(accessUntil_set || accessUntil != null)) {
            // Example: {} yields this missing message alone, {"access_until":null} yields only the
            // null message, and {"access_until":5} yields none.
            errors = errors + Util.missingProperty("access_until", "access_until", reader).message.orEmpty()
        }
        // A repeated key keeps its last value but does not clear an earlier error, so null
        // followed by 5 still throws.
        if (errors.isNotEmpty()) throw JsonDataException(errors.joinToString("\n"))
        // The non-null assertion holds because reaching this line means a value was read.
        return SupportAccessJsonModel(
                access_until = accessUntil!!
        )
    }

    override fun toJson(writer: JsonWriter, value: SupportAccessJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("access_until")
        longAdapter.toJson(writer, value.access_until)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SupportAccessJsonModel)"
}
