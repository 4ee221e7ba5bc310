/*
 * Converts the four header fields of a BaseApiResponse to and from a JSON object: status code,
 * status message, timestamp and result count. fromJson walks the object once and matches each key
 * by its index in options, so the branch numbers and the order of names in options must stay in
 * step. Unknown keys are skipped, and explicit nulls are collected and thrown together only after
 * the object is closed. toJson always writes all four keys in the same fixed order.
 */
package velrato.android.common.data.api.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import com.squareup.moshi.internal.Util

/**
 * The constructor only checks that exactly one type argument is passed for JsonModelType.
 */
class BaseApiResponseJsonAdapter<JsonModelType>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<BaseApiResponse<JsonModelType>>() {

    /**
     * selectName returns 0 for "statuscode", 1 for "statusmessage", 2 for "timestamp" and 3 for
     * "result_count"; reordering this list moves values into the wrong fields.
     */
    val options: JsonReader.Options = JsonReader.Options.of("statuscode",
      "statusmessage", "timestamp", "result_count")

    val statusCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "statusCode")
    val statusMessageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "statusMessage")
    /**
     * This Long adapter serves both "timestamp" and "result_count".
     */
    val timestampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
            emptySet(), "timestamp")

    init {
        val len = types.size
        // For example, an array of two types fails here with IllegalArgumentException ending "but
        // received 2".
        require(len == 1) { "TypeVariable mismatch: " +
                "Expecting 1 type for generic type variables [JsonModelType], " +
                "but received $len" }
    }

    override fun fromJson(reader: JsonReader): BaseApiResponse<JsonModelType>? {
        var _reader = reader
        var statusCode: Int? = null
        var statusMessage: String? = null
        var timestamp: Long? = null
        var resultCount: Long? = null
        _reader.beginObject()

        // Collects an error message for every field that was explicitly null.
        var missing: Set<String> = emptySet()
        while (_reader.hasNext()) {
          when (_reader.selectName(options)) {
            -1 -> {
              // Unknown name, skip it.
              _reader.skipName()
              // Both the key and its whole value are consumed, including nested objects or arrays,
              // so the reader stays aligned for the next name.
              _reader.skipValue()
            }
            0 -> {
                val value = statusCodeAdapter.fromJson(_reader)
                if (value != null) {
                    statusCode = value
                } else {
                    // Messages go into a Set, so a key repeated with null twice produces one
                    // entry.
                    missing = missing + Util.unexpectedNull("statusCode", "statuscode", _reader).message.orEmpty()
                }
            }
            1 -> {
                val value = statusMessageAdapter.fromJson(_reader)
                if (value != null) {
                    statusMessage = value
                } else {
                    missing = missing + Util.unexpectedNull("statusMessage", "statusmessage", _reader).message.orEmpty()
                }
            }
            2 -> {
                val value = timestampAdapter.fromJson(_reader)
                if (value != null) {
                    timestamp = value
                } else {
                    missing = missing + Util.unexpectedNull("timestamp", "timestamp", _reader).message.orEmpty()
                }
            }
            3 -> {
                val value = timestampAdapter.fromJson(_reader)
                if (value != null) {
                    resultCount = value
                } else {
                    missing = missing + Util.unexpectedNull("resultCount", "result_count", _reader).message.orEmpty()
                }
            }
            else -> { }
          }
    }
    _reader.endObject()
    // All null fields are reported in one JsonDataException, one message per line; for example,
    // null statuscode and timestamp give two lines.
    if (missing.isNotEmpty()) {
      throw JsonDataException(missing.joinToString("\n"))
    }
        // A key missing from the JSON keeps the default set by BaseApiResponse's constructor; a
        // key repeated with non-null values keeps the last one read.
        return BaseApiResponse<JsonModelType>().apply {
            if (statusCode != null) {
                this.statusCode = statusCode!!
            }
            if (statusMessage != null) {
                this.statusMessage = statusMessage!!
            }
            if (timestamp != null) {
                this.timestamp = timestamp!!
            }
            if (resultCount != null) {
                this.resultCount = resultCount!!
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseApiResponse<JsonModelType>?) {
      // This adapter requires a non-null value; callers must use nullSafe() to write null.
      if (value == null) {
        throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
      var _writer = writer
      _writer.beginObject()
      _writer.name("statuscode")
      statusCodeAdapter.toJson(_writer, value.statusCode)
      _writer.name("statusmessage")
      statusMessageAdapter.toJson(_writer, value.statusMessage)
      _writer.name("timestamp")
      timestampAdapter.toJson(_writer, value.timestamp)
      _writer.name("result_count")
      timestampAdapter.toJson(_writer, value.resultCount)
      _writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BaseApiResponse)"
}
