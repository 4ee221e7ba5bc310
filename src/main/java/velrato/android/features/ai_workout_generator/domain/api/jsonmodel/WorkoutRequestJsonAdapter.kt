/*
 * Converts WorkoutRequest to and from JSON through Moshi. The constructor builds one delegate
 * adapter per value type from the given Moshi instance. fromJson reads the object's keys one at a
 * time and matches each against fieldNames. It collects every null or missing required field
 * before throwing a single JsonDataException. Data-class defaults apply to action and
 * is_coach_request only when their keys are absent. toJson writes all thirteen keys in the same
 * order as fieldNames, whether or not their values are null.
 */
package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.KotlinNullPointerException

class WorkoutRequestJsonAdapter(moshi: Moshi) : JsonAdapter<WorkoutRequest>() {
    /**
     * Key order here sets the index that selectName returns, and each index is a branch in
     * fromJson, so inserting or reordering a name shifts every branch after it.
     */
    val fieldNames: JsonReader.Options = JsonReader.Options.of(
        "action", "prompt", "age", "gender", "length_cm", "weight_kg", "level", "equipment",
        "main_goal", "injuries", "chronic_diseases", "conversation_context", "is_coach_request"
    )

    /**
     * Shared by action, prompt and gender for both reading and writing.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")
    /**
     * Uses the boxed Int type, so JSON null comes back as null for age, length_cm and weight_kg.
     */
    val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "age")
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "level")
    val equipmentAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "equipment"
    )
    val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "main_goal")
    /**
     * Shared by injuries and chronic_diseases.
     */
    val nullableStringListAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "injuries"
    )
    /**
     * Each conversation entry is a JSON object whose values are read as strings.
     */
    val conversationContextAdapter: JsonAdapter<List<Map<String, String>>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        ),
        emptySet(), "conversation_context"
    )
    val nullableBooleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_coach_request")

    /**
     * Expects the reader to be positioned at the start of an object. Returns a non-null
     * WorkoutRequest or throws; unknown keys are skipped and the last occurrence of a repeated key
     * wins.
     */
    override fun fromJson(reader: JsonReader): WorkoutRequest? {
        // Gathers every problem so one exception can report them all; because it is a Set,
        // identical messages appear only once.
        var errorAccessor = emptySet<String>()
        reader.beginObject()

        var action: String? = null
        var prompt: String? = null
        var age: Int? = null
        var gender: String? = null
        var lengthCm: Int? = null
        var weightKg: Int? = null
        var level: Int? = null
        var equipment: List<String>? = null
        var mainGoal: String? = null
        var injuries: List<String>? = null
        var chronicDiseases: List<String>? = null
        var conversationContext: List<Map<String, String>>? = null
        var isCoachRequest: Boolean? = null

        // Starts with all bits set, and a bit is cleared when its key is seen. Only bit 0 (action)
        // and bit 12 (is_coach_request) are read later, to decide whether to use the default.
        // Example: {"prompt":"x","gender":"m","level":2,"equipment":[]} leaves mask0 at -1, so
        // action becomes "generate_workout" and is_coach_request becomes false.
        var mask0 = -1
        // Set when a required field was present but null, so it is not reported again as missing
        var promptWasNull = false
        var genderWasNull = false
        var levelWasNull = false
        var equipmentWasNull = false

        while (reader.hasNext()) {
            when (reader.selectName(fieldNames)) {
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        // A null action is recorded as an error, yet the bit is still cleared, so
                        // the default is never substituted for an explicit null.
                        errorAccessor = errorAccessor + Util.unexpectedNull("action", "action", reader).message.orEmpty()
                    } else {
                        action = value
                    }
                    mask0 = mask0 and -2 // Clear bit for action
                }
                1 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errorAccessor = errorAccessor + Util.unexpectedNull("prompt", "prompt", reader).message.orEmpty()
                        // Prevents the later missing-property check from adding a second error for
                        // the same key.
                        promptWasNull = true
                    } else {
                        prompt = value
                    }
                }
                2 -> {
                    age = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -5 // Clear bit for age
                }
                3 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        errorAccessor = errorAccessor + Util.unexpectedNull("gender", "gender", reader).message.orEmpty()
                        genderWasNull = true
                    } else {
                        gender = value
                    }
                }
                4 -> {
                    lengthCm = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -17 // Clear bit for lengthCm
                }
                5 -> {
                    weightKg = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -33 // Clear bit for weightKg
                }
                6 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        errorAccessor = errorAccessor + Util.unexpectedNull("level", "level", reader).message.orEmpty()
                        levelWasNull = true
                    } else {
                        level = value
                    }
                }
                7 -> {
                    val value = equipmentAdapter.fromJson(reader)
                    if (value == null) {
                        errorAccessor = errorAccessor + Util.unexpectedNull("equipment", "equipment", reader).message.orEmpty()
                        equipmentWasNull = true
                    } else {
                        equipment = value
                    }
                }
                8 -> {
                    mainGoal = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -257 // Clear bit for mainGoal
                }
                9 -> {
                    injuries = nullableStringListAdapter.fromJson(reader)
                    mask0 = mask0 and -513 // Clear bit for injuries
                }
                10 -> {
                    chronicDiseases = nullableStringListAdapter.fromJson(reader)
                    mask0 = mask0 and -1025 // Clear bit for chronicDiseases
                }
                11 -> {
                    conversationContext = conversationContextAdapter.fromJson(reader)
                    mask0 = mask0 and -2049 // Clear bit for conversationContext
                }
                12 -> {
                    // An explicit JSON null still clears bit 12, so is_coach_request stays null
                    // instead of taking the false default.
                    isCoachRequest = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and -4097 // Clear bit for isCoachRequest
                }
                -1 -> {
                    // selectName returns -1 without consuming the name, so both the name and its
                    // value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A required key that never appeared gets a missing-property message; one that appeared as
        // null already has its own message.
        if (!promptWasNull && prompt == null) {
            errorAccessor = errorAccessor + Util.missingProperty("prompt", "prompt", reader).message.orEmpty()
        }
        if (!genderWasNull && gender == null) {
            errorAccessor = errorAccessor + Util.missingProperty("gender", "gender", reader).message.orEmpty()
        }
        if (!levelWasNull && level == null) {
            errorAccessor = errorAccessor + Util.missingProperty("level", "level", reader).message.orEmpty()
        }
        if (!equipmentWasNull && equipment == null) {
            errorAccessor = errorAccessor + Util.missingProperty("equipment", "equipment", reader).message.orEmpty()
        }
        // All collected messages are joined by newlines into a single exception, so nothing
        // partial is ever returned.
        if (errorAccessor.isNotEmpty()) {
            throw JsonDataException(errorAccessor.joinToString("\n"))
        }

        // The !! assertions depend on the checks above: any required field still null would
        // already have caused the throw. Action is read only when bit 0 was cleared by its key.
        val result = WorkoutRequest(
            action = if ((mask0 and 1) == 0) action!! else "generate_workout",
            prompt = prompt!!,
            age = age,
            gender = gender!!,
            length_cm = lengthCm,
            weight_kg = weightKg,
            level = level!!,
            equipment = equipment!!,
            main_goal = mainGoal,
            injuries = injuries,
            chronic_diseases = chronicDiseases,
            conversation_context = conversationContext,
            is_coach_request = if ((mask0 and 4096) == 0) isCoachRequest else false
        )

        return result
    }

    /**
     * Writes every property, including nulls, and leaves it to the writer's null settings whether
     * null entries are emitted.
     */
    override fun toJson(writer: JsonWriter, value: WorkoutRequest?) {
        // A null request cannot be written directly; callers wanting null support must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.name("prompt")
        stringAdapter.toJson(writer, value.prompt)
        writer.name("age")
        nullableIntAdapter.toJson(writer, value.age)
        writer.name("gender")
        stringAdapter.toJson(writer, value.gender)
        writer.name("length_cm")
        nullableIntAdapter.toJson(writer, value.length_cm)
        writer.name("weight_kg")
        nullableIntAdapter.toJson(writer, value.weight_kg)
        writer.name("level")
        intAdapter.toJson(writer, value.level)
        writer.name("equipment")
        equipmentAdapter.toJson(writer, value.equipment)
        writer.name("main_goal")
        nullableStringAdapter.toJson(writer, value.main_goal)
        writer.name("injuries")
        nullableStringListAdapter.toJson(writer, value.injuries)
        writer.name("chronic_diseases")
        nullableStringListAdapter.toJson(writer, value.chronic_diseases)
        writer.name("conversation_context")
        conversationContextAdapter.toJson(writer, value.conversation_context)
        writer.name("is_coach_request")
        nullableBooleanAdapter.toJson(writer, value.is_coach_request)
        writer.endObject()
    }

    /**
     * Fixed label identifying which model this adapter handles when it is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(WorkoutRequest)"
    }
}
