/*
 * Reads and writes BodyMetricDeleteBatchResponse as a JSON object with the keys statuscode,
 * statusmessage, result_count, timestamp and result. Values go through per-type adapters that the
 * constructor obtains from the supplied Moshi instance. fromJson reads the keys in any order into
 * nullable locals, ignores unknown keys and records each problem instead of stopping. After the
 * object closes, it throws one exception naming every null or absent field, or builds the
 * response. toJson emits the five keys in a fixed order and rejects a null value.
 */
package velrato.android.features.progress.domain.api.bodymetric.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.delete.BodyMetricDeleteBatchJsonModel
import com.squareup.moshi.internal.Util
import kotlin.KotlinNullPointerException

@Suppress("DEPRECATION", "ReplaceJavaStaticMethodWithKotlinAnalog")
class BodyMetricDeleteBatchResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyMetricDeleteBatchResponse>() {
  /**
   * The index that selectName returns follows this list, so reordering names here requires
   * reordering the when branches below.
   */
  val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage",
      "result_count", "timestamp", "result")

  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "statuscode")

  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "statusmessage")

  /**
   * result_count and timestamp share this single Long adapter.
   */
  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "result_count")

  val modelAdapter: JsonAdapter<BodyMetricDeleteBatchJsonModel> =
      moshi.adapter(BodyMetricDeleteBatchJsonModel::class.java, emptySet(), "result")

  public override fun fromJson(reader: JsonReader): BodyMetricDeleteBatchResponse {
    // Field errors are collected and reported together after the whole object was read.
    var errors: Set<String> = emptySet()
    // A slot remains null unless its key is read with a non-null value; a duplicate key replaces
    // the earlier value.
    var statuscode: Int? = null
    var statusmessage: String? = null
    var result_count: Long? = null
    var timestamp: Long? = null
    var result: BodyMetricDeleteBatchJsonModel? = null
    // These flags record keys that were given an explicit null, which keeps the later missing
    // checks from adding a second message for them.
    var statuscodeWasNull = false
    var statusmessageWasNull = false
    var resultCountWasNull = false
    var timestampWasNull = false
    var resultWasNull = false
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 marks a key that options does not list.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value is consumed, including nested structures, so the reader is positioned
          // at the next name.
          reader.skipValue()
        }
        0 -> {
          val value = intAdapter.fromJson(reader)
          if (value == null) {
            // The failure is stored rather than thrown, so the remaining fields are still read and
            // validated.
            errors = errors + Util.unexpectedNull("statuscode", "statuscode", reader).message.orEmpty()
            statuscodeWasNull = true
          } else {
            statuscode = value
          }
        }
        1 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            errors = errors + Util.unexpectedNull("statusmessage", "statusmessage", reader).message.orEmpty()
            statusmessageWasNull = true
          } else {
            statusmessage = value
          }
        }
        2 -> {
          val value = longAdapter.fromJson(reader)
          if (value == null) {
            errors = errors + Util.unexpectedNull("result_count", "result_count", reader).message.orEmpty()
            resultCountWasNull = true
          } else {
            result_count = value
          }
        }
        3 -> {
          val value = longAdapter.fromJson(reader)
          if (value == null) {
            errors = errors + Util.unexpectedNull("timestamp", "timestamp", reader).message.orEmpty()
            timestampWasNull = true
          } else {
            timestamp = value
          }
        }
        4 -> {
          // The nested result is decoded by the adapter Moshi provides for
          // BodyMetricDeleteBatchJsonModel.
          val value = modelAdapter.fromJson(reader)
          if (value == null) {
            errors = errors + Util.unexpectedNull("result", "result", reader).message.orEmpty()
            resultWasNull = true
          } else {
            result = value
          }
        }
      }
    }
    reader.endObject()
    // A slot that is still null and was not flagged as an explicit null is reported as missing.
    // For example, an object holding only "result":null yields one unexpected-null message plus
    // four missing-property messages.
    if (!statuscodeWasNull && statuscode == null) errors =
        errors + Util.missingProperty("statuscode", "statuscode", reader).message.orEmpty()
    if (!statusmessageWasNull && statusmessage == null) errors =
        errors + Util.missingProperty("statusmessage", "statusmessage", reader).message.orEmpty()
    if (!resultCountWasNull && result_count == null) errors =
        errors + Util.missingProperty("result_count", "result_count", reader).message.orEmpty()
    if (!timestampWasNull && timestamp == null) errors =
        errors + Util.missingProperty("timestamp", "timestamp", reader).message.orEmpty()
    if (!resultWasNull && result == null) errors =
        errors + Util.missingProperty("result", "result", reader).message.orEmpty()
    // Every null slot has contributed a message, so an empty set guarantees that all five !!
    // dereferences succeed.
    val _result = if (errors.isEmpty()) {
      BodyMetricDeleteBatchResponse(
        statuscode = statuscode!!,
        statusmessage = statusmessage!!,
        result_count = result_count!!,
        timestamp = timestamp!!,
        result = result!!
      )
    } else {
      // Errors are held in a Set, so duplicate messages collapse to one line before the join.
      throw JsonDataException(errors.joinToString("\n"))
    }
    return _result
  }

  public override fun toJson(writer: JsonWriter, value: BodyMetricDeleteBatchResponse?) {
    // Writing a null response requires the nullSafe() wrapper; without it, this call fails.
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output always holds all five keys, in this fixed order.
    writer.beginObject()
    writer.name("statuscode")
    intAdapter.toJson(writer, value.statuscode)
    writer.name("statusmessage")
    stringAdapter.toJson(writer, value.statusmessage)
    writer.name("result_count")
    longAdapter.toJson(writer, value.result_count)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("result")
    modelAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  public override fun toString(): String = buildString {
    append("GeneratedJsonAdapter").append('(').append("BodyMetricDeleteBatchResponse").append(')')
  }
}
