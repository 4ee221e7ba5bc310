/*
 * Reads and writes one body-metric JSON object with seven keys. Each value goes through one of
 * four Moshi adapters picked by its Kotlin type. fromJson matches keys by index into options and
 * records null or missing required keys as messages in a set. It throws them together as one
 * JsonDataException after the object is closed. unit and client_id may be null or absent, while
 * the other five keys are required. toJson writes all seven keys every time.
 */
package velrato.android.features.progress.domain.api.bodymetric.requestbody.put

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class BodyMetricJsonBatchPutRequestBodyMetricJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyMetricJsonBatchPutRequestBodyMetric>() {
  /**
   * The index order here must match the when branches in fromJson, from 0 for user_id to 6 for
   * client_id. Reordering either one maps values to the wrong fields.
   */
  @JvmField
  public val options: JsonReader.Options = JsonReader.Options.of("user_id", "timestamp", "type",
      "unit", "value", "manual", "client_id")

  /**
   * Shared by user_id and timestamp.
   */
  @JvmField
  public val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "user_id")

  /**
   * Shared by type and value. A JSON null in either key is caught by the checks in fromJson rather
   * than accepted.
   */
  @JvmField
  public val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  /**
   * Serves unit and client_id, the two keys that accept JSON null.
   */
  @JvmField
  public val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "unit")

  @JvmField
  public val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "manual")

  public override fun fromJson(reader: JsonReader): BodyMetricJsonBatchPutRequestBodyMetric? {
    var user_id: Long? = null
    var timestamp: Long? = null
    var type: String? = null
    var unit: String? = null
    var value_: String? = null
    var manual: Boolean? = null
    var client_id: String? = null
    var errors = emptySet<String>()
    // Each required key gets an _isNull flag. A key that is present but null then yields only an
    // unexpected-null message, not a missing-property one as well.
    var user_id_isNull: Boolean = false
    var timestamp_isNull: Boolean = false
    var type_isNull: Boolean = false
    var value_isNull: Boolean = false
    var manual_isNull: Boolean = false
    // Tracks whether the key appeared at all, even with a null value. The constructor call at the
    // end depends on it.
    var client_id_isPresent: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          user_id = longAdapter.fromJson(reader)
          if (user_id == null) {
            errors = errors + Util.unexpectedNull("user_id", "user_id", reader).message.orEmpty()
            user_id_isNull = true
          }
        }
        1 -> {
          timestamp = longAdapter.fromJson(reader)
          if (timestamp == null) {
            errors = errors + Util.unexpectedNull("timestamp", "timestamp", reader).message.orEmpty()
            timestamp_isNull = true
          }
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            errors = errors + Util.unexpectedNull("type", "type", reader).message.orEmpty()
            type_isNull = true
          }
        }
        // unit has no null or missing check, so an absent key and an explicit null both leave it
        // null.
        3 -> {
          unit = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          value_ = stringAdapter.fromJson(reader)
          if (value_ == null) {
            // The property name "value_" and the JSON key "value" are passed separately, so the
            // message can name both.
            errors = errors + Util.unexpectedNull("value_", "value", reader).message.orEmpty()
            value_isNull = true
          }
        }
        5 -> {
          manual = booleanAdapter.fromJson(reader)
          if (manual == null) {
            errors = errors + Util.unexpectedNull("manual", "manual", reader).message.orEmpty()
            manual_isNull = true
          }
        }
        6 -> {
          client_id = nullableStringAdapter.fromJson(reader)
          client_id_isPresent = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // These checks run after endObject, so every absent key is reported in one throw. Example:
    // {"user_id": 1} yields four missing-property messages (timestamp, type, value, manual),
    // joined by newlines.
    if (user_id == null && !user_id_isNull) {
      errors = errors + Util.missingProperty("user_id", "user_id", reader).message.orEmpty()
    }

    if (timestamp == null && !timestamp_isNull) {
      errors = errors + Util.missingProperty("timestamp", "timestamp", reader).message.orEmpty()
    }

    if (type == null && !type_isNull) {
      errors = errors + Util.missingProperty("type", "type", reader).message.orEmpty()
    }

    if (value_ == null && !value_isNull) {
      errors = errors + Util.missingProperty("value_", "value", reader).message.orEmpty()
    }

    if (manual == null && !manual_isNull) {
      errors = errors + Util.missingProperty("manual", "manual", reader).message.orEmpty()
    }

    if (errors.isNotEmpty()) {
      throw JsonDataException(errors.joinToString(separator = "\n"))
    }

    // With {"client_id": null} the first branch passes null explicitly. When the key is absent,
    // the second branch leaves client_id to the constructor default, which is also null.
    val result = if (client_id_isPresent) {
      BodyMetricJsonBatchPutRequestBodyMetric(
          user_id = user_id!!,
          timestamp = timestamp!!,
          type = type!!,
          unit = unit,
          value = value_!!,
          manual = manual!!,
          client_id = client_id
      )
    } else {
      BodyMetricJsonBatchPutRequestBodyMetric(
          user_id = user_id!!,
          timestamp = timestamp!!,
          type = type!!,
          unit = unit,
          value = value_!!,
          manual = manual!!
      )
    }

    return result
  }

  /**
   * unit and client_id are written even when null. Whether those null pairs show up in the output
   * depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: BodyMetricJsonBatchPutRequestBodyMetric?) {
    if (value_ == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    longAdapter.toJson(writer, value_.user_id)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("unit")
    nullableStringAdapter.toJson(writer, value_.unit)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("manual")
    booleanAdapter.toJson(writer, value_.manual)
    writer.name("client_id")
    nullableStringAdapter.toJson(writer, value_.client_id)
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the target class and never includes any field values.
   */
  public override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("BodyMetricJsonBatchPutRequestBodyMetric").append(
      ')')
  }
}
