/*
 * Converts a SocialUpdateDetailApiResponse to and from a JSON object with the keys result,
 * statuscode, statusmessage, timestamp and result_count, using sub-adapters taken from Moshi once
 * at construction. Reading collects each key into a local and records a message for every JSON
 * null on a non-null key. After the closing brace it either throws all the messages together or
 * copies the keys that were present onto a freshly constructed response. Writing always emits all
 * five keys in that fixed order.
 */
package velrato.android.common.domain.api.socialupdate.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import com.squareup.moshi.internal.Util

class SocialUpdateDetailApiResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SocialUpdateDetailApiResponse>() {
    /**
     * selectName returns a position in this list, so the when branches 0 to 4 depend on this exact
     * order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("result", "statuscode", "statusmessage", "timestamp", "result_count")

    private val nullableSocialUpdateJsonModelAdapter = moshi.adapter<SocialUpdateJsonModel?>(
            SocialUpdateJsonModel::class.java, emptySet(), "result")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "statusCode")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "statusMessage")
    /**
     * Also reused for result_count, since both keys hold Long values.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): SocialUpdateDetailApiResponse {
        // A set, so identical messages collapse into one.
        var errors: Set<String> = emptySet()
        reader.beginObject()
        var result_mutable: SocialUpdateJsonModel? = null
        var result_set: Boolean = false
        var statusCode: Int? = null
        var statusMessage: String? = null
        var timestamp: Long? = null
        var resultCount: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    /* Unknown name, skip it */
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next name
                    // for hasNext.
                    reader.skipValue()
                }
                0 -> {
                    result_mutable = nullableSocialUpdateJsonModelAdapter.fromJson(reader)
                    // Marks the key as present, so an explicit JSON null can overwrite the
                    // response's default result, while an absent key leaves that default
                    // untouched.
                    result_set = true
                }
                // A null value is reported and the previous value kept
                1 ->
                    statusCode = intAdapter.fromJson(reader) ?: run {
                        errors = errors + Util.unexpectedNull("statusCode", "statuscode", reader).message.orEmpty()
                        statusCode
                    }
                2 ->
                    statusMessage = stringAdapter.fromJson(reader) ?: run {
                        errors = errors + Util.unexpectedNull("statusMessage", "statusmessage", reader).message.orEmpty()
                        statusMessage
                    }
                3 ->
                    timestamp = longAdapter.fromJson(reader) ?: run {
                        errors = errors + Util.unexpectedNull("timestamp", "timestamp", reader).message.orEmpty()
                        timestamp
                    }
                4 ->
                    resultCount = longAdapter.fromJson(reader) ?: run {
                        errors = errors + Util.unexpectedNull("resultCount", "result_count", reader).message.orEmpty()
                        resultCount
                    }
            }
        }
        reader.endObject()
        // Example: statuscode null and timestamp null give two messages joined by a newline, and
        // no response is returned.
        if (errors.isNotEmpty()) throw JsonDataException(errors.joinToString("\n"))
        return SocialUpdateDetailApiResponse().apply {
            if (result_set) this.result = result_mutable
            // A key that was absent or only null stays at whatever value the no-arg constructor
            // gives.
            statusCode?.let { this.statusCode = it }
            statusMessage?.let { this.statusMessage = it }
            timestamp?.let { this.timestamp = it }
            resultCount?.let { this.resultCount = it }
        }
    }

    override fun toJson(writer: JsonWriter, value: SocialUpdateDetailApiResponse?) {
        if (value == null) {
            // Null is refused here, so callers that need null output must wrap the adapter.
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("result")
        nullableSocialUpdateJsonModelAdapter.toJson(writer, value.result)
        writer.name("statuscode")
        intAdapter.toJson(writer, value.statusCode)
        writer.name("statusmessage")
        stringAdapter.toJson(writer, value.statusMessage)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("result_count")
        longAdapter.toJson(writer, value.resultCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SocialUpdateDetailApiResponse)"
}
