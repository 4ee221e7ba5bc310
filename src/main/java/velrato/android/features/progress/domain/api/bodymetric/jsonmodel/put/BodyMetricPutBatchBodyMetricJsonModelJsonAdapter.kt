/*
 * Reads and writes BodyMetricPutBatchBodyMetricJsonModel through Moshi, using the same one-pass,
 * mask and error-collection scheme as the batch adapter. An explicit null for either property
 * causes a JsonDataException, while a property that is left out takes its default.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BodyMetricPutBatchBodyMetricJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyMetricPutBatchBodyMetricJsonModel>() {
  public override fun fromJson(reader: JsonReader): BodyMetricPutBatchBodyMetricJsonModel? {
    // id is a primitive long that starts at 0, so an id left out of the JSON yields 0 rather than
    // an error.
    var id = 0L
    var client_id: String? = null
    // All bits start set. Bit 0 is cleared when id is seen and bit 1 when client_id is seen, so
    // when both are present the value is -4, which equals 0xfffffffc.
    var mask0 = -1
    reader.beginObject()
    var errorMessages: Set<String> = emptySet()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          val _v =
              idAdapter.fromJson(reader)
          if (_v == null) {
            errorMessages = errorMessages +
                Util.unexpectedNull("id", "id", reader).message.orEmpty()
          } else {
            id = _v
          }
          // For example, after {"id":7} mask0 is -2. That does not match -4, so the default branch
          // runs.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // client_id
          val _v =
              client_idAdapter.fromJson(reader)
          if (_v == null) {
            errorMessages = errorMessages +
                Util.unexpectedNull("client_id", "client_id", reader).message.orEmpty()
          } else {
            client_id = _v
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
    if (errorMessages.isNotEmpty()) {
      // Each message comes from Util.unexpectedNull and names the property. Because errorMessages
      // is a set, identical messages appear only once in the joined text.
      throw JsonDataException(errorMessages.joinToString("\n"))
    }
    // All properties were present in the JSON.
    if (mask0 == 0xfffffffc.toInt()) {
      return BodyMetricPutBatchBodyMetricJsonModel(
          id = id,
          client_id = client_id as String
      )
    }
    // Continuing the example above, {"id":7} returns id 7 with client_id set to "".
    return BodyMetricPutBatchBodyMetricJsonModel(
        id = id,
        client_id = client_id ?: ""
    )
  }

  public override fun toJson(writer: JsonWriter,
      value: BodyMetricPutBatchBodyMetricJsonModel?): Unit {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("client_id")
    client_idAdapter.toJson(writer, value.client_id)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("BodyMetricPutBatchBodyMetricJsonModel").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("id", "client_id")

  /**
   * This adapter is for the non-null Long type, so a JSON null for id reaches the null branch in
   * fromJson instead of being stored.
   */
  private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val client_idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_id")
}
