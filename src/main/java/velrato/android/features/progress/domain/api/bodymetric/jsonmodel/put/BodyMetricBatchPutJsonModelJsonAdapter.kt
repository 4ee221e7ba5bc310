/*
 * Reads and writes BodyMetricBatchPutJsonModel as a JSON object through Moshi. fromJson makes one
 * pass over the object and matches each name against options. Each list goes to its own list
 * adapter, which is looked up from moshi for the element type. Null values are collected rather
 * than thrown straight away, and properties that are absent fall back to empty lists. toJson
 * writes both names in a fixed order.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class BodyMetricBatchPutJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyMetricBatchPutJsonModel>() {
  /**
   * Unknown names are skipped. If a name appears twice, the later value replaces the earlier one,
   * because each branch simply assigns the value again.
   */
  public override fun fromJson(reader: JsonReader): BodyMetricBatchPutJsonModel? {
    var meltato: List<BodyMetricPutBatchBodyMetricJsonModel>? = null
    var errors: List<BodyMetricPutBatchErrorJsonModel>? = null
    // Each cleared bit marks a property seen in the JSON: bit 0 for meltato, bit 1 for errors.
    var mask0 = -1
    reader.beginObject()
    // Errors are gathered for the whole object before anything is thrown, so a body with both
    // lists set to null reports both problems in one exception.
    var errorMessages: Set<String> = emptySet()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // meltato
          val _v =
              meltatoAdapter.fromJson(reader)
          if (_v == null) {
            errorMessages = errorMessages +
                Util.unexpectedNull("meltato", "meltato", reader).message.orEmpty()
          } else {
            meltato = _v
          }
          // The bit is cleared even when the value was null. That case throws further down, so it
          // never reaches the mask test.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // errors
          val _v =
              errorsAdapter.fromJson(reader)
          if (_v == null) {
            errorMessages = errorMessages +
                Util.unexpectedNull("errors", "errors", reader).message.orEmpty()
          } else {
            errors = _v
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The reader has already consumed the closing brace by this point, so the stream sits after
    // the object when this exception is thrown.
    if (errorMessages.isNotEmpty()) {
      throw JsonDataException(errorMessages.joinToString("\n"))
    }
    // All properties were present in the JSON.
    if (mask0 == 0xfffffffc.toInt()) {
      return BodyMetricBatchPutJsonModel(
          meltato = meltato as List<BodyMetricPutBatchBodyMetricJsonModel>,
          errors = errors as List<BodyMetricPutBatchErrorJsonModel>
      )
    }
    // This branch runs when one list or both are missing. For example, {"meltato":[]} leaves mask0
    // at -2, not -4, so errors becomes emptyList(). The first branch can cast without checks only
    // because a null value would already have thrown above.
    return BodyMetricBatchPutJsonModel(
        meltato = meltato ?: emptyList(),
        errors = errors ?: emptyList()
    )
  }

  public override fun toJson(writer: JsonWriter, value: BodyMetricBatchPutJsonModel?):
      Unit {
    // Because of this check, a null model cannot be written unless the adapter is wrapped in
    // nullSafe().
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("meltato")
    meltatoAdapter.toJson(writer, value.meltato)
    writer.name("errors")
    errorsAdapter.toJson(writer, value.errors)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("BodyMetricBatchPutJsonModel").append(')') }

  /**
   * Index order must match the when branches in fromJson: 0 is meltato, 1 is errors.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("meltato", "errors")

  /**
   * Both list adapters are resolved once, when this adapter is built. The List type is
   * parameterized with the element class so that moshi can pick the right element adapter.
   */
  private val meltatoAdapter:
      JsonAdapter<List<BodyMetricPutBatchBodyMetricJsonModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BodyMetricPutBatchBodyMetricJsonModel::class.java), emptySet(),
      "meltato")

  private val errorsAdapter:
      JsonAdapter<List<BodyMetricPutBatchErrorJsonModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BodyMetricPutBatchErrorJsonModel::class.java), emptySet(), "errors")
}
