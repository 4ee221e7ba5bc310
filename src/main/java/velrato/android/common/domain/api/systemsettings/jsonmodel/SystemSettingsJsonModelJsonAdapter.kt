/*
 * Converts SystemSettingsJsonModel to and from JSON with Moshi, using snake_case keys that match
 * the model's property names. Reading matches each key against a prebuilt options table, hands the
 * value to a shared nullable Boolean or Int adapter, and builds the model once the object closes.
 * Writing emits the six keys in a fixed order.
 */
package velrato.android.common.domain.api.systemsettings.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SystemSettingsJsonModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SystemSettingsJsonModel>() {
    /**
     * Each name's position is the index selectName returns, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable_training_plan_weights",
            "enable_ai_workout_creator", "max_images_in_post", "max_images_in_comment",
            "enable_emoji_in_community", "enable_waiting_list_in_flexible_schedule")

    /**
     * One adapter serves all four Boolean fields; javaObjectType gives the boxed type, so JSON
     * null reads as null rather than failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "enable_training_plan_weights")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "max_images_in_post")

    override fun toString(): String = "GeneratedJsonAdapter(SystemSettingsJsonModel)"

    override fun fromJson(reader: JsonReader): SystemSettingsJsonModel? {
        // Every local starts null, so any key missing from the object leaves that property null in
        // the result.
        var enable_training_plan_weights: Boolean? = null
        var enable_ai_workout_creator: Boolean? = null
        var max_images_in_post: Int? = null
        var max_images_in_comment: Int? = null
        var enable_emoji_in_community: Boolean? = null
        var enable_waiting_list_in_flexible_schedule: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(this.options)) {
                0 -> enable_training_plan_weights = this.nullableBooleanAdapter.fromJson(reader)
                1 -> enable_ai_workout_creator = this.nullableBooleanAdapter.fromJson(reader)
                2 -> max_images_in_post = this.nullableIntAdapter.fromJson(reader)
                3 -> max_images_in_comment = this.nullableIntAdapter.fromJson(reader)
                4 -> enable_emoji_in_community = this.nullableBooleanAdapter.fromJson(reader)
                5 -> enable_waiting_list_in_flexible_schedule =
                        this.nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is consumed together with its value so the loop can go on. A
                    // repeated known key simply overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The loop runs until hasNext is false, so the closing brace is next here.
        reader.endObject()  
        return SystemSettingsJsonModel(
        enable_training_plan_weights = enable_training_plan_weights,
        enable_ai_workout_creator = enable_ai_workout_creator,
        max_images_in_post = max_images_in_post,
        max_images_in_comment = max_images_in_comment,
        enable_emoji_in_community = enable_emoji_in_community,
        enable_waiting_list_in_flexible_schedule = enable_waiting_list_in_flexible_schedule
        )
    }

    override fun toJson(writer: JsonWriter, value: SystemSettingsJsonModel?) {
        // Null is rejected rather than written as JSON null; callers who need null output wrap
        // this adapter with nullSafe.
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable_training_plan_weights")
        // Null properties are also handed to the delegate; whether the key is then written with
        // null depends on the writer's serializeNulls setting.
        nullableBooleanAdapter.toJson(writer, value.enable_training_plan_weights)
        writer.name("enable_ai_workout_creator")
        nullableBooleanAdapter.toJson(writer, value.enable_ai_workout_creator)
        writer.name("max_images_in_post")
        nullableIntAdapter.toJson(writer, value.max_images_in_post)
        writer.name("max_images_in_comment")
        nullableIntAdapter.toJson(writer, value.max_images_in_comment)
        writer.name("enable_emoji_in_community")
        nullableBooleanAdapter.toJson(writer, value.enable_emoji_in_community)
        writer.name("enable_waiting_list_in_flexible_schedule")
        nullableBooleanAdapter.toJson(writer, value.enable_waiting_list_in_flexible_schedule)
        writer.endObject()
    }
}
