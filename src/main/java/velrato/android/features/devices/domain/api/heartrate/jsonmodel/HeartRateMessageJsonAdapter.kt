/*
 * Converts HeartRateMessage to and from a flat JSON object. Parsing walks the keys once, stores
 * each value in a mutable slot and marks explicit nulls. After the object closes, every required
 * field that has no value adds a missing-property message. All collected messages are thrown
 * together as one JsonDataException. Writing passes all seven keys, in declaration order, to the
 * matching adapter.
 */
package velrato.android.features.devices.domain.api.heartrate.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HeartRateMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HeartRateMessage>() {
    /**
     * Each position here is the index that selectName returns and that a when branch below
     * matches. Reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "action",
            "heart_rate",
            "club_id",
            "zone_id",
            "user_id",
            "max_heart_rate_percentage",
            "fitpoints",
        )

    /**
     * Both this adapter and stringAdapter are requested for String, and they differ only in how
     * callers use them. A null read for action is stored as it is, while a null for zone_id
     * becomes an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "action")

    /**
     * One Int adapter is shared by heart_rate, club_id, user_id, max_heart_rate_percentage and
     * fitpoints. Each branch below treats a null result from it as an error.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "heart_rate")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "zone_id")

    override fun fromJson(reader: JsonReader): HeartRateMessage {
        // This starts at the constructor's default, so an absent action key yields
        // send_heart_rate, while an explicit null replaces it with null.
        var mutable_action: String? = "send_heart_rate"
        var mutable_heart_rate: Int? = null
        var set__heart_rate = false
        var result_heart_rate: Int? = null
        var mutable_club_id: Int? = null
        var set__club_id = false
        var result_club_id: Int? = null
        var mutable_zone_id: String? = null
        var set__zone_id = false
        var result_zone_id: String? = null
        var mutable_user_id: Int? = null
        var set__user_id = false
        var result_user_id: Int? = null
        var mutable_max_heart_rate_percentage: Int? = null
        var set__max_heart_rate_percentage = false
        var result_max_heart_rate_percentage: Int? = null
        // fitpoints is optional with a default of 0, so it needs no set flag and is never reported
        // as missing.
        var mutable_fitpoints = 0
        var errors: Set<String> = emptySet()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mutable_action = nullableStringAdapter.fromJson(reader)
                }

                1 -> {
                    mutable_heart_rate = intAdapter.fromJson(reader)
                    // The set flag marks this key as already reported, so the check after
                    // endObject does not add a second, missing-property message for it.
                    if (mutable_heart_rate == null) {
                        errors = errors + Util.unexpectedNull("heart_rate", "heart_rate", reader).message.orEmpty()
                        set__heart_rate = true
                    }
                }

                2 -> {
                    mutable_club_id = intAdapter.fromJson(reader)
                    if (mutable_club_id == null) {
                        errors = errors + Util.unexpectedNull("club_id", "club_id", reader).message.orEmpty()
                        set__club_id = true
                    }
                }

                3 -> {
                    mutable_zone_id = stringAdapter.fromJson(reader)
                    if (mutable_zone_id == null) {
                        errors = errors + Util.unexpectedNull("zone_id", "zone_id", reader).message.orEmpty()
                        set__zone_id = true
                    }
                }

                4 -> {
                    mutable_user_id = intAdapter.fromJson(reader)
                    if (mutable_user_id == null) {
                        errors = errors + Util.unexpectedNull("user_id", "user_id", reader).message.orEmpty()
                        set__user_id = true
                    }
                }

                5 -> {
                    mutable_max_heart_rate_percentage = intAdapter.fromJson(reader)
                    if (mutable_max_heart_rate_percentage == null) {
                        errors = errors + Util.unexpectedNull("max_heart_rate_percentage", "max_heart_rate_percentage", reader).message.orEmpty()
                        set__max_heart_rate_percentage = true
                    }
                }

                6 -> {
                    // A null here adds an error but keeps the default. The error alone makes the
                    // call throw later.
                    val fitpoints = intAdapter.fromJson(reader)
                    if (fitpoints == null) {
                        errors = errors + Util.unexpectedNull("fitpoints", "fitpoints", reader).message.orEmpty()
                    } else {
                        mutable_fitpoints = fitpoints
                    }
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra keys never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked case: the input {"heart_rate":80} leaves club_id, zone_id, user_id and
        // max_heart_rate_percentage unset and null. That collects four missing-property messages,
        // which are joined with newlines into one exception.
        if (!set__heart_rate) {
            if (mutable_heart_rate == null) {
                errors = errors + Util.missingProperty("heart_rate", "heart_rate", reader).message.orEmpty()
            } else {
                result_heart_rate = mutable_heart_rate
            }
        } else {
            result_heart_rate = mutable_heart_rate
        }

        if (!set__club_id) {
            if (mutable_club_id == null) {
                errors = errors + Util.missingProperty("club_id", "club_id", reader).message.orEmpty()
            } else {
                result_club_id = mutable_club_id
            }
        } else {
            result_club_id = mutable_club_id
        }

        if (!set__zone_id) {
            if (mutable_zone_id == null) {
                errors = errors + Util.missingProperty("zone_id", "zone_id", reader).message.orEmpty()
            } else {
                result_zone_id = mutable_zone_id
            }
        } else {
            result_zone_id = mutable_zone_id
        }

        if (!set__user_id) {
            if (mutable_user_id == null) {
                errors = errors + Util.missingProperty("user_id", "user_id", reader).message.orEmpty()
            } else {
                result_user_id = mutable_user_id
            }
        } else {
            result_user_id = mutable_user_id
        }

        if (!set__max_heart_rate_percentage) {
            if (mutable_max_heart_rate_percentage == null) {
                errors = errors + Util.missingProperty("max_heart_rate_percentage", "max_heart_rate_percentage", reader).message.orEmpty()
            } else {
                result_max_heart_rate_percentage = mutable_max_heart_rate_percentage
            }
        } else {
            result_max_heart_rate_percentage = mutable_max_heart_rate_percentage
        }

        // Errors are thrown only after every field has been checked, so one exception lists every
        // problem found in the object.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString(separator = "\n"))
        }
        // These assertions cannot fail, because each null result for a required field has added an
        // error and thrown above.
        return HeartRateMessage(
            action = mutable_action,
            heart_rate = result_heart_rate!!,
            club_id = result_club_id!!,
            zone_id = result_zone_id!!,
            user_id = result_user_id!!,
            max_heart_rate_percentage = result_max_heart_rate_percentage!!,
            fitpoints = mutable_fitpoints,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: HeartRateMessage?,
    ) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order that matches the constructor, and fitpoints is written
        // even when it holds its default of 0.
        writer.beginObject()
        writer.name("action")
        nullableStringAdapter.toJson(writer, value.action)
        writer.name("heart_rate")
        intAdapter.toJson(writer, value.heart_rate)
        writer.name("club_id")
        intAdapter.toJson(writer, value.club_id)
        writer.name("zone_id")
        stringAdapter.toJson(writer, value.zone_id)
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("max_heart_rate_percentage")
        intAdapter.toJson(writer, value.max_heart_rate_percentage)
        writer.name("fitpoints")
        intAdapter.toJson(writer, value.fitpoints)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HeartRateMessage)"
}
