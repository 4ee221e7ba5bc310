/*
 * Converts BodyMetricDeleteBatchErrorJsonModel to and from a JSON object whose only known key is
 * removal_failed. Other keys are skipped. If removal_failed is present but null, fromJson throws a
 * JsonDataException. If the key is absent, fromJson uses the model's default empty list. toJson
 * always writes the key.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.delete

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class BodyMetricDeleteBatchErrorJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricDeleteBatchErrorJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("removal_failed")

    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "removal_failed")

    public override fun fromJson(reader: JsonReader): BodyMetricDeleteBatchErrorJsonModel? {
        var errors = emptySet<String>()
        reader.beginObject()
        var removalFailed: List<String>? = null
        // Bit 0 is cleared once removal_failed has been read, whether its value was null or a
        // list.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val removalFailedAdapter_ = listAdapter.fromJson(reader)
                    if (removalFailedAdapter_ == null) {
                        // A null list adds an error message; the exception after the loop reports
                        // it.
                        errors = errors + Util.unexpectedNull("removal_failed", "removal_failed", reader).message.orEmpty()
                    } else {
                        removalFailed = removalFailedAdapter_
                    }
                    mask0 = mask0 and -2
                }
            }
        }
        reader.endObject()
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // Reading the key turns -1 into -1 and -2, which is -2, so the parsed list is passed;
        // otherwise mask0 stays -1 and the constructor default is used.
        if (mask0 == -2) {
            return BodyMetricDeleteBatchErrorJsonModel(removalFailed!!)
        } else {
            return BodyMetricDeleteBatchErrorJsonModel()
        }
    }

    public override fun toJson(writer: JsonWriter, value: BodyMetricDeleteBatchErrorJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("removal_failed")
        // The list is written as a JSON array of strings.
        listAdapter.toJson(writer, value.removal_failed)
        writer.endObject()
    }

    public override fun toString(): String = buildString(69) { append("GeneratedJsonAdapter(").append("BodyMetricDeleteBatchErrorJsonModel").append(')') }
}
