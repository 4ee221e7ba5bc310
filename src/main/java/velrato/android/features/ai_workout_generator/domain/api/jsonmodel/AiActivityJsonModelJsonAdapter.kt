/*
 * Converts AiActivityJsonModel to and from a JSON object whose keys are the snake_case names in
 * jsonOptions. Reading walks the object key by key and hands each value to a per-type adapter
 * taken from the Moshi instance at construction. The last value seen for each key is kept.
 * Problems with act_id are gathered as messages and raised together in one JsonDataException after
 * the object ends, while the other six fields accept null or absence. Writing emits all seven keys
 * in the same order.
 */
package velrato.android.features.ai_workout_generator.domain.api.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AiActivityJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AiActivityJsonModel>() {
    /**
     * selectName returns a position in this list, so the when branches in fromJson must keep the
     * same order.
     */
    private val jsonOptions: JsonReader.Options = JsonReader.Options.of("act_id", "reps",
        "time_reps", "duration", "superset_with_next_act", "rest", "vg_name")

    private val actIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "actId")

    /**
     * Shared by reps and time_reps, since both are nullable lists of boxed Int.
     */
    private val repsAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
            "reps")

    /**
     * Shared by duration and rest, which are both nullable Int.
     */
    private val durationAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "duration")

    private val supersetWithNextActAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "supersetWithNextAct")

    private val vgNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "vgName")

    override fun fromJson(reader: JsonReader): AiActivityJsonModel? {
        var actId: Int? = null
        var reps: List<Int>? = null
        var timeReps: List<Int>? = null
        var duration: Int? = null
        var supersetWithNextAct: Boolean? = null
        var rest: Int? = null
        var vgName: String? = null

        var errors: Set<String> = emptySet()
        // Set to 1 when act_id was present but decoded to null, so the missing-property check
        // below does not add a second message for it.
        var actIdUnexpectedNull = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(jsonOptions)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val actIdValue = actIdAdapter.fromJson(reader)
                    if (actIdValue == null) {
                        errors = errors + Util.unexpectedNull("actId", "act_id", reader).message.orEmpty()
                        actIdUnexpectedNull = 1
                        // continue leaves any earlier act_id value in place, but the recorded
                        // error is still thrown at the end.
                        continue
                    }
                    actId = actIdValue
                }
                1 -> reps = repsAdapter.fromJson(reader)
                2 -> timeReps = repsAdapter.fromJson(reader)
                3 -> duration = durationAdapter.fromJson(reader)
                4 -> supersetWithNextAct = supersetWithNextActAdapter.fromJson(reader)
                5 -> rest = durationAdapter.fromJson(reader)
                6 -> vgName = vgNameAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Covers the key never appearing. Whenever actId is still null, either this branch or the
        // null branch has added a message, so the !! below only runs with a value.
        if (actId == null && actIdUnexpectedNull == 0) {
            errors = errors + Util.missingProperty("actId", "act_id", reader).message.orEmpty()
        }

        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        return AiActivityJsonModel(
            actId = actId!!,
            reps = reps,
            timeReps = timeReps,
            duration = duration,
            supersetWithNextAct = supersetWithNextAct,
            rest = rest,
            vgName = vgName
        )
    }

    override fun toJson(writer: JsonWriter, value: AiActivityJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("act_id")
        actIdAdapter.toJson(writer, value.actId)

        writer.name("reps")
        repsAdapter.toJson(writer, value.reps)

        writer.name("time_reps")
        repsAdapter.toJson(writer, value.timeReps)

        writer.name("duration")
        durationAdapter.toJson(writer, value.duration)

        writer.name("superset_with_next_act")
        supersetWithNextActAdapter.toJson(writer, value.supersetWithNextAct)

        writer.name("rest")
        durationAdapter.toJson(writer, value.rest)

        writer.name("vg_name")
        vgNameAdapter.toJson(writer, value.vgName)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AiActivityJsonModel)"
    }
}
