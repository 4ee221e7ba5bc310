/*
 * Reads and writes BodyMetricPutBatchErrorJsonModel through Moshi. Both properties are nullable
 * strings, so neither an explicit null nor a missing name raises an error.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BodyMetricPutBatchErrorJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyMetricPutBatchErrorJsonModel>() {
  /**
   * mask0 is tracked here, but both return branches build the same object. A missing property and
   * an explicit null both end up as null.
   */
  public override fun fromJson(reader: JsonReader): BodyMetricPutBatchErrorJsonModel? {
    var mask0 = -1
    var client_id: String? = null
    var error: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // client_id
          client_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // error
          error = nullableStringAdapter.fromJson(reader)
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
    // All properties were present in the JSON.
    if (mask0 == 0xfffffffc.toInt()) {
      return BodyMetricPutBatchErrorJsonModel(
          client_id = client_id,
          error = error
      )
    }
    // For example, {"error":"bad"} leaves mask0 at -3 and returns client_id null with error "bad".
    return BodyMetricPutBatchErrorJsonModel(
        client_id = client_id,
        error = error
    )
  }

  public override fun toJson(writer: JsonWriter,
      value: BodyMetricPutBatchErrorJsonModel?): Unit {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("client_id")
    nullableStringAdapter.toJson(writer, value.client_id)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value.error)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("BodyMetricPutBatchErrorJsonModel").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("client_id", "error")

  /**
   * One string adapter serves both properties, client_id and error, even though it was requested
   * under the name "client_id".
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "client_id")
}
