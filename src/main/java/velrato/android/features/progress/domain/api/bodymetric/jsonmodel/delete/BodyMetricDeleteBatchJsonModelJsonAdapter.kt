/*
 * Converts BodyMetricDeleteBatchJsonModel to and from JSON with the keys successes and errors. The
 * errors object is read and written by the adapter Moshi supplies for
 * BodyMetricDeleteBatchErrorJsonModel. A null successes value makes fromJson throw a
 * JsonDataException. A missing successes key gives an empty list. errors may be null or absent
 * without any error. Two mask bits track which keys were read.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.delete

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class BodyMetricDeleteBatchJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricDeleteBatchJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("successes", "errors")

    private val successesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "successes")

    private val errorsAdapter: JsonAdapter<BodyMetricDeleteBatchErrorJsonModel> =
            moshi.adapter(BodyMetricDeleteBatchErrorJsonModel::class.java, emptySet(), "errors")

    public override fun fromJson(reader: JsonReader): BodyMetricDeleteBatchJsonModel? {
        // errors holds the parse messages; the model's errors field is kept in errors_.
        var errors = emptySet<String>()
        reader.beginObject()
        var successes: List<String>? = null
        var errors_: BodyMetricDeleteBatchErrorJsonModel? = null
        // Bit 0 marks that successes was read and bit 1 marks that errors was read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val successesAdapter_ = successesAdapter.fromJson(reader)
                    if (successesAdapter_ == null) {
                        errors = errors + Util.unexpectedNull("successes", "successes", reader).message.orEmpty()
                    } else {
                        successes = successesAdapter_
                    }
                    mask0 = mask0 and -2
                }
                1 -> {
                    // A null here is accepted, since the model's errors field is nullable.
                    errors_ = errorsAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
            }
        }
        reader.endObject()
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // Both keys read gives -1 and -2 and -3, which is -4. Only in that case is successes sure
        // to be non-null, since a null would already have thrown.
        if (mask0 == -4) {
            return BodyMetricDeleteBatchJsonModel(successes!!, errors_)
        } else {
            // Absent fields fall back to their default values
            return BodyMetricDeleteBatchJsonModel(
                successes = successes ?: emptyList(),
                errors = errors_
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: BodyMetricDeleteBatchJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("successes")
        successesAdapter.toJson(writer, value.successes)
        writer.name("errors")
        // The errors key is written even when the model holds null for it.
        errorsAdapter.toJson(writer, value.errors)
        writer.endObject()
    }

    public override fun toString(): String = buildString(65) { append("GeneratedJsonAdapter(").append("BodyMetricDeleteBatchJsonModel").append(')') }
}
