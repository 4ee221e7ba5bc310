/*
 * Converts between WorkoutResponse and a JSON object with the fields "type", "message", "result"
 * and "error" using Moshi. fromJson reads the fields in any order, skips unknown names, and
 * gathers errors about a null or absent "type" so it can throw them as one JsonDataException
 * before building the object. toJson writes all four fields in a fixed order. Both "message" and
 * "error" go through the same String adapter.
 */
package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.KotlinNullPointerException

class WorkoutResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WorkoutResponse>() {
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("WorkoutResponse").append(')')
    }

    /**
     * The indices 0 to 3 returned by selectName match the branches in fromJson, so reordering
     * these names would send values to the wrong fields.
     */
    val options: JsonReader.Options = JsonReader.Options.of("type", "message", "result", "error")

    val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")
    val resultAdapter: JsonAdapter<AiWorkoutJsonModel?> = moshi.adapter(
        AiWorkoutJsonModel::class.java,
        emptySet(),
        "result",
    )

    override fun fromJson(reader: JsonReader): WorkoutResponse {
        var type: String? = null
        var message: String? = null
        var result: AiWorkoutJsonModel? = null
        var error: String? = null

        var hasMessage = false
        var missingType = false
        // Error texts are collected here and joined with newlines into a single exception after
        // the object has been read.
        var exceptionFieldErrors: Set<String> = emptySet()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown name is skipped together with its value, so extra fields never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val value = typeAdapter.fromJson(reader)
                    // An explicit null "type" is recorded as an error, and missingType is set so
                    // the absent-property check below does not add a second message.
                    if (value == null) {
                        exceptionFieldErrors = exceptionFieldErrors + Util.unexpectedNull("type", "type", reader).message.orEmpty()
                        missingType = true
                    } else {
                        type = value
                    }
                }

                1 -> {
                    message = messageAdapter.fromJson(reader)
                    // hasMessage is set whenever the key is present, even if its value is null, so
                    // an explicit null is passed on instead of the constructor default.
                    hasMessage = true
                }
                2 -> result = resultAdapter.fromJson(reader)

                // "error" is parsed with the String adapter declared for "message".
                3 -> error = messageAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // For example, {"message":"hi"} leaves type null and missingType false, so a
        // missing-property message is added and the throw below fires.
        if (!missingType && type == null) {
            exceptionFieldErrors = exceptionFieldErrors + Util.missingProperty("type", "type", reader).message.orEmpty()
        }

        if (exceptionFieldErrors.isNotEmpty()) {
            throw JsonDataException(exceptionFieldErrors.joinToString("\n"))
        }

        // Without a "message" field the constructor's default message is used.
        return if (hasMessage) {
            // type cannot be null at this point, because a null or absent "type" has already
            // caused the throw above.
            WorkoutResponse(requireNotNull(type), message, result, error)
        } else {
            WorkoutResponse(type = requireNotNull(type), result = result, error = error)
        }
    }

    override fun toJson(writer: JsonWriter, value: WorkoutResponse?) {
        if (value == null) {
            // A null value is rejected; callers must wrap this adapter in nullSafe() to write
            // nulls.
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)

        writer.name("message")
        messageAdapter.toJson(writer, value.message)

        writer.name("result")
        resultAdapter.toJson(writer, value.result)

        writer.name("error")
        messageAdapter.toJson(writer, value.error)

        writer.endObject()
    }
}
