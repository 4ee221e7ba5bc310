/*
 * Converts BodyMetricBatchPutResponse to and from a JSON object with the keys statuscode,
 * statusmessage, result_count, timestamp and result. The constructor asks the given Moshi instance
 * for one adapter per value type, and both fromJson and toJson hand each value to those adapters.
 * fromJson accepts the keys in any order and stores them in local nullable slots. It then checks
 * all of them together, so a single exception lists every null or absent field. toJson writes the
 * five keys in a fixed order and refuses a null object.
 */
package velrato.android.features.progress.domain.api.bodymetric.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put.BodyMetricBatchPutJsonModel
import com.squareup.moshi.internal.Util
import kotlin.KotlinNullPointerException

@Suppress("DEPRECATION", "ReplaceJavaStaticMethodWithKotlinAnalog")
class BodyMetricBatchPutResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyMetricBatchPutResponse>() {
  /**
   * selectName returns a key's position in this list, so the when branches 0 to 4 in fromJson must
   * keep the same order as these names.
   */
  val options: JsonReader.Options = JsonReader.Options.of("statuscode", "statusmessage",
      "result_count", "timestamp", "result")

  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "statuscode")

  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "statusmessage")

  /**
   * This one Long adapter reads and writes both result_count and timestamp.
   */
  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "result_count")

  val modelAdapter: JsonAdapter<BodyMetricBatchPutJsonModel> =
      moshi.adapter(BodyMetricBatchPutJsonModel::class.java, emptySet(), "result")

  public override fun fromJson(reader: JsonReader): BodyMetricBatchPutResponse {
    // Field errors are collected and reported together after the whole object was read.
    var errors: Set<String> = emptySet()
    // Each slot stays null until its key is read with a non-null value; if a key appears twice,
    // the later value overwrites the earlier one.
    var statuscode: Int? = null
    var statusmessage: String? = null
    var result_count: Long? = null
    var timestamp: Long? = null
    var result: BodyMetricBatchPutJsonModel? = null
    // These flags mark keys that were present but null, so the missing-field checks after the loop
    // do not report the same field a second time.
    var statuscodeWasNull = false
    var statusmessageWasNull = false
    var resultCountWasNull = false
    var timestampWasNull = false
    var resultWasNull = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A return of -1 means the key is not in options.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the next
          // loop turn starts on a name.
          reader.skipValue()
        }
        0 -> {
          val value = intAdapter.fromJson(reader)
          if (value == null) {
            // The message is added to the set instead of being thrown, so reading goes on and
            // later fields are still checked.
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
          // The nested result object is decoded by whatever adapter Moshi supplied for
          // BodyMetricBatchPutJsonModel.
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
    // A field counts as missing only if it is still null and was not already reported as an
    // explicit null. For example, {"statuscode":null,"statusmessage":"ok"} gives one
    // unexpected-null message for statuscode and missing messages for result_count, timestamp and
    // result, four in all.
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
    // Every slot that is still null has added a message above, so an empty set means all five are
    // filled and the !! operators cannot throw.
    val _result = if (errors.isEmpty()) {
      BodyMetricBatchPutResponse(
        statuscode = statuscode!!,
        statusmessage = statusmessage!!,
        result_count = result_count!!,
        timestamp = timestamp!!,
        result = result!!
      )
    } else {
      // Because errors is a Set, identical messages appear only once in the newline-joined text.
      throw JsonDataException(errors.joinToString("\n"))
    }
    return _result
  }

  public override fun toJson(writer: JsonWriter, value: BodyMetricBatchPutResponse?) {
    // The caller must wrap this adapter with nullSafe() to write a null response; otherwise it
    // fails here.
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five keys are written every time, in this order, whatever order they had when read.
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
    append("GeneratedJsonAdapter").append('(').append("BodyMetricBatchPutResponse").append(')')
  }
}
