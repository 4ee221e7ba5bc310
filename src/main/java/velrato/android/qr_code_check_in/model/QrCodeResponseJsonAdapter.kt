/*
 * Moshi adapter that reads and writes a QrCodeResponse as a JSON object with qr_code and
 * valid_until_timestamp. Reading collects every problem before failing: qr_code must be present
 * and non-null, while the timestamp may be missing or null, and unknown names are skipped. Writing
 * always emits both names in fixed order.
 */
package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QrCodeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QrCodeResponse>() {
  /**
   * The index of each name here is the case number selectName returns below; -1 means no match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("qr_code",
      "valid_until_timestamp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "qr_code")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "valid_until_timestamp")

  override fun fromJson(reader: JsonReader): QrCodeResponse? {
    var qr_code: String? = null
    var valid_until_timestamp: Long? = null
    var missingProperties: Set<String> = emptySet()
    var qr_codeWasNull = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            missingProperties = missingProperties + Util.unexpectedNull("qr_code", "qr_code", reader).message.orEmpty()
            // The flag keeps a null qr_code from also being reported as missing after the loop.
            qr_codeWasNull = true
          } else {
            qr_code = value
          }
        }
        1 -> {
          valid_until_timestamp = longAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    if (!qr_codeWasNull && qr_code == null) {
      missingProperties = missingProperties + Util.missingProperty("qr_code", "qr_code", reader).message.orEmpty()
    }

    // Messages are joined with newlines; for an object holding only valid_until_timestamp, the
    // single message reports qr_code as missing and no object is built.
    if (missingProperties.size != 0) { throw JsonDataException(missingProperties.joinToString("\n")) }

    return QrCodeResponse(
        qr_code = qr_code,
        valid_until_timestamp = valid_until_timestamp)
  }

  override fun toJson(writer: JsonWriter, value: QrCodeResponse?) {
    if (value == null) {
      // A null value is rejected rather than written as JSON null.
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("qr_code")
    stringAdapter.toJson(writer, value.qr_code)
    writer.name("valid_until_timestamp")
    longAdapter.toJson(writer, value.valid_until_timestamp)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(QrCodeResponse)"
}
