/*
 * Converts BodyMetricJsonBatchPutRequestBody to and from a JSON object with one "meltato" key. The
 * list it holds is read and written by a Moshi list adapter built for
 * BodyMetricJsonBatchPutRequestBodyMetric. fromJson collects problems as messages in a set and
 * throws them together as one JsonDataException once the object is closed.
 */
package velrato.android.features.progress.domain.api.bodymetric.requestbody.put

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class BodyMetricJsonBatchPutRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyMetricJsonBatchPutRequestBody>() {
  @JvmField
  public val options: JsonReader.Options = JsonReader.Options.of("meltato")

  @JvmField
  public val meltatoAdapter: JsonAdapter<List<BodyMetricJsonBatchPutRequestBodyMetric>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BodyMetricJsonBatchPutRequestBodyMetric::class.java), emptySet(),  "meltato")

  /**
   * Keys can come in any order and unknown keys are skipped. If "meltato" appears twice, the later
   * value wins.
   */
  public override fun fromJson(reader: JsonReader): BodyMetricJsonBatchPutRequestBody? {
    var meltato: List<BodyMetricJsonBatchPutRequestBodyMetric>? = null
    var errors = emptySet<String>()
    var meltato_isNull: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          meltato = meltatoAdapter.fromJson(reader)
          // Example: {"meltato": null} records an unexpected-null message and sets the flag, so
          // the missing-property check below adds nothing.
          if (meltato == null) {
            errors = errors + Util.unexpectedNull("meltato", "meltato", reader).message.orEmpty()
            meltato_isNull = true
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // An absent key leaves meltato null with the flag unset. This is the only case where a
    // missing-property message is added.
    if (meltato == null && !meltato_isNull) {
      errors = errors + Util.missingProperty("meltato", "meltato", reader).message.orEmpty()
    }

    if (errors.isNotEmpty()) {
      throw JsonDataException(errors.joinToString(separator = "\n"))
    }

    // The !! cannot throw here, because an empty error set means meltato was read as a non-null
    // list.
    return BodyMetricJsonBatchPutRequestBody(
        meltato = meltato!!
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BodyMetricJsonBatchPutRequestBody?) {
    if (value_ == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meltato")
    meltatoAdapter.toJson(writer, value_.meltato)
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the target class and never includes any field values.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("BodyMetricJsonBatchPutRequestBody").append(')')
  }
}
