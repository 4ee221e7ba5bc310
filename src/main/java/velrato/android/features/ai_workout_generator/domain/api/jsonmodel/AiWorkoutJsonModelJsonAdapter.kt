/*
 * Converts AiWorkoutJsonModel to and from a JSON object with name, description, act_days and
 * day_names, all four required and non-null. fromJson reads keys in any order and skips unknown
 * ones. It decodes act_days as a list of lists whose inner items go through the adapter Moshi
 * supplies for AiActivityJsonModel. Every null or missing field adds one message to a shared error
 * set, and all messages are raised together in one JsonDataException once the object is closed, so
 * a caller sees every problem at once. toJson writes the four keys in a fixed order.
 */
package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AiWorkoutJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AiWorkoutJsonModel>() {
    /**
     * Order matters: the index 0 to 3 that selectName returns picks the when branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "description", "act_days",
        "day_names")

    /**
     * Also reused for description, since both are plain String fields.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * A nested list type, an outer List of List<AiActivityJsonModel>, built with Types so Moshi
     * keeps the element types.
     */
    private val actDaysAdapter: JsonAdapter<List<List<AiActivityJsonModel>>> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java,
            Types.newParameterizedType(
                List::class.java,
                AiActivityJsonModel::class.java
            )
        ),
        emptySet(), "act_days")

    private val dayNamesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "day_names")

    override fun fromJson(reader: JsonReader): AiWorkoutJsonModel? {
        var name: String? = null
        var description: String? = null
        var actDays: List<List<AiActivityJsonModel>>? = null
        var dayNames: List<String>? = null

        var errors: Set<String> = emptySet()
        // Each flag marks a key that was present with a null value, so the checks after endObject
        // report it once as an unexpected null and not also as missing.
        var nameUnexpectedNull = 0
        var descriptionUnexpectedNull = 0
        var actDaysUnexpectedNull = 0
        var dayNamesUnexpectedNull = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and unknown keys are skipped together
            // with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val nameValue = nameAdapter.fromJson(reader)
                    if (nameValue == null) {
                        errors = errors + Util.unexpectedNull("name", "name", reader).message.orEmpty()
                        nameUnexpectedNull = 1
                        continue
                    }
                    name = nameValue
                }
                1 -> {
                    val descriptionValue = nameAdapter.fromJson(reader)
                    if (descriptionValue == null) {
                        errors = errors + Util.unexpectedNull("description", "description", reader).message.orEmpty()
                        descriptionUnexpectedNull = 1
                        continue
                    }
                    description = descriptionValue
                }
                2 -> {
                    val actDaysValue = actDaysAdapter.fromJson(reader)
                    if (actDaysValue == null) {
                        errors = errors + Util.unexpectedNull("act_days", "act_days", reader).message.orEmpty()
                        actDaysUnexpectedNull = 1
                        continue
                    }
                    actDays = actDaysValue
                }
                3 -> {
                    val dayNamesValue = dayNamesAdapter.fromJson(reader)
                    if (dayNamesValue == null) {
                        errors = errors + Util.unexpectedNull("day_names", "day_names", reader).message.orEmpty()
                        dayNamesUnexpectedNull = 1
                        continue
                    }
                    dayNames = dayNamesValue
                }
            }
        }
        reader.endObject()
        // For example, an empty object {} fails all four checks, and the exception message lists
        // four missing-property lines joined by newlines.
        if (name == null && nameUnexpectedNull == 0) {
            errors = errors + Util.missingProperty("name", "name", reader).message.orEmpty()
        }
        if (description == null && descriptionUnexpectedNull == 0) {
            errors = errors + Util.missingProperty("description", "description", reader).message.orEmpty()
        }
        if (actDays == null && actDaysUnexpectedNull == 0) {
            errors = errors + Util.missingProperty("act_days", "act_days", reader).message.orEmpty()
        }
        if (dayNames == null && dayNamesUnexpectedNull == 0) {
            errors = errors + Util.missingProperty("day_names", "day_names", reader).message.orEmpty()
        }

        // Because each null field has added a message, an empty set means all four locals are set
        // and the !! calls below cannot throw.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        return AiWorkoutJsonModel(
            name = name!!,
            description = description!!,
            act_days = actDays!!,
            day_names = dayNames!!
        )
    }

    override fun toJson(writer: JsonWriter, value: AiWorkoutJsonModel?) {
        // A null workout is refused here, so callers that need to write null must wrap the adapter
        // with nullSafe().
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)

        writer.name("description")
        nameAdapter.toJson(writer, value.description)

        writer.name("act_days")
        actDaysAdapter.toJson(writer, value.act_days)

        writer.name("day_names")
        dayNamesAdapter.toJson(writer, value.day_names)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AiWorkoutJsonModel)"
    }
}
