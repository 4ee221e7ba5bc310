/*
 * Stand-in for the AI workout generator service (reached by the app as a websocket at
 * services/ai-workout-generator), which can't be had. It answers each "generate_workout" request
 * with a workout built from what the request carries: the number of days the prompt (or the
 * conversation) names, the activities of the catalogue that fit the equipment and avoid the
 * injuries, ranked by the words of the prompt and by closeness to the level, and sets and rest for
 * the level and the main goal. It reports its progress first ("processing_workout"), as the
 * service does, then "workout_ready", or an error type when nothing fits.
 */
package velrato.stubs.server

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class AiWorkoutGeneratorStandIn {

    /**
     * The activity definitions the service picks from, in the platform's JSON form ("id", "name",
     * "difficulty", "equipment_keys", "primary_muscle_groups_keys", "time_based", "deleted").
     */
    val activityDefinitions: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    fun answer(request: Map<String, Any?>, send: (Map<String, Any?>) -> Unit) {
        if (request["action"] != "generate_workout") {
            return send(error("error_processing_workout", "Unknown action: ${request["action"]}"))
        }
        val prompt = (request["prompt"] as? String)?.trim()
        if (prompt.isNullOrEmpty()) return send(error("error_parsing_workout", "The request has no prompt"))
        val level = (request["level"] as? Number)?.toInt()?.coerceIn(1, 3) ?: 1
        val equipment = strings(request["equipment"]).map { it.lowercase() }
        val avoided = (strings(request["injuries"]) + strings(request["chronic_diseases"])).flatMap { words(it) }
        val context = (request["conversation_context"] as? List<*>).orEmpty()
            .mapNotNull { (it as? Map<*, *>)?.values?.joinToString(" ") }
        val wanted = words(prompt)

        val fitting = activityDefinitions.filter { definition ->
            (definition["deleted"] as? Number)?.toInt() != 1 &&
                (equipment.isEmpty() || strings(definition["equipment_keys"]).all { it.lowercase() in equipment }) &&
                (words(definition["name"] as? String ?: "") + strings(definition["primary_muscle_groups_keys"]).flatMap { words(it) })
                    .none { word -> avoided.any { word.startsWith(it) || it.startsWith(word) } }
        }
        if (fitting.isEmpty()) {
            return send(error("error_processing_workout", "No activity fits the equipment ${equipment.ifEmpty { listOf("any") }} and the injuries given"))
        }
        send(processing("Choosing from ${fitting.size} activities that fit your equipment" + if (avoided.isEmpty()) "" else " and spare your ${avoided.joinToString(", ")}"))

        val days = dayCount(prompt) ?: context.asReversed().firstNotNullOfOrNull { dayCount(it) } ?: 1
        val ranked = fitting.sortedWith(
            compareByDescending<Map<String, Any?>> { definition -> score(definition, wanted) }
                .thenBy { abs(((it["difficulty"] as? Number)?.toInt() ?: 1) - level) }
                .thenBy { (it["id"] as Number).toLong() }
        )
        val perDay = minOf(ranked.size, 3 + level)
        send(processing("Building $days ${if (days == 1) "day" else "days"} of $perDay activities"))

        val goal = (request["main_goal"] as? String).orEmpty().lowercase()
        val repetitions = when {
            "muscle" in goal || "strength" in goal -> 8
            "weight" in goal || "fat" in goal -> 15
            else -> 12
        }
        val rest = if (repetitions == 8) 60 else 30
        val sets = 2 + level
        val chosen = (0 until days).map { day -> (0 until perDay).map { index -> ranked[(day * perDay + index) % ranked.size] } }
        val seconds = 20 + 10 * level
        val actDays = chosen.map { activities ->
            activities.mapIndexed { index, definition ->
                val timeBased = definition["time_based"] == true
                mapOf(
                    "act_id" to (definition["id"] as Number).toLong(),
                    "reps" to if (timeBased) null else List(sets) { repetitions },
                    "time_reps" to if (timeBased) List(sets) { seconds } else null,
                    "duration" to if (timeBased) sets * seconds else null,
                    "rest" to rest,
                    "superset_with_next_act" to (level == 3 && index % 2 == 0 && index + 1 < perDay),
                    "vg_name" to definition["name"]
                )
            }
        }
        val name = prompt.replaceFirstChar { it.uppercase() }.take(60)
        // Each day is named after the muscle group most of its activities work.
        val dayNames = chosen.mapIndexed { index, activities ->
            val muscle = activities.flatMap { strings(it["primary_muscle_groups_keys"]) }
                .groupingBy { it }.eachCount().maxByOrNull { it.value }?.key
            if (days == 1) name else "Day ${index + 1}" + (muscle?.let { ": " + it.replace('_', ' ') } ?: "")
        }
        val result = mapOf(
            "name" to name,
            "description" to "$days × $perDay activities for the ${listOf("novice", "intermediate", "advanced")[level - 1]} level, " +
                if (equipment.isEmpty()) "with any equipment" else "with ${equipment.joinToString(", ")}",
            "act_days" to actDays,
            "day_names" to dayNames
        )
        send(mapOf("type" to "workout_ready", "message" to "Your workout \"$name\" is ready", "result" to result, "error" to null))
    }

    /** A score for how many of the prompt's words name the activity, its equipment or its muscles. */
    private fun score(definition: Map<String, Any?>, wanted: List<String>): Int {
        val described = words(definition["name"] as? String ?: "") +
            (strings(definition["equipment_keys"]) + strings(definition["primary_muscle_groups_keys"])).flatMap { words(it) }
        return wanted.count { word -> described.any { it == word } }
    }

    private fun dayCount(text: String) = Regex("""(\d+)\s*-?\s*days?\b""", RegexOption.IGNORE_CASE).find(text)
        ?.groupValues?.get(1)?.toIntOrNull()?.coerceIn(1, 7)

    /** Lower-case words, plurals made singular ("dumbbells" and "dumbbell" match). */
    private fun words(text: String) = text.lowercase().split(Regex("[^a-z]+")).filter { it.length > 2 }
        .map { if (it.endsWith("s") && !it.endsWith("ss")) it.dropLast(1) else it }

    private fun strings(value: Any?) = (value as? List<*>).orEmpty().mapNotNull { it?.toString() }

    private fun processing(message: String) = mapOf("type" to "processing_workout", "message" to message, "result" to null, "error" to null)

    private fun error(type: String, error: String) = mapOf("type" to type, "message" to null, "result" to null, "error" to error)
}
