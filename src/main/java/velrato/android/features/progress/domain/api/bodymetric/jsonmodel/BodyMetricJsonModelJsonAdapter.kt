/*
 * Converts between BodyMetricJsonModel and a JSON object with eight keys, using Moshi. fromJson
 * reads the object once and collects every problem in a set: a key given as null, or a required
 * key left out. It then throws one JsonDataException that joins these messages with newlines, so a
 * caller sees all faults of the object at once. unit is the only key the model can leave out; a
 * bit in mask0 records whether it was read, and that picks which constructor call builds the
 * result. toJson always writes all eight keys in a fixed order.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class BodyMetricJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<BodyMetricJsonModel>() {
    /**
     * The order of these names sets the indexes 0 to 7 that the when branches in fromJson match,
     * so adding or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "type",
            "value", "unit", "timestamp", "deleted", "timestamp_edit")

    /**
     * One instance serves all four Long fields: id, user_id, timestamp and timestamp_edit.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * Shared by type and unit.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "value")

    /**
     * deleted is read and written as an Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "deleted")

    public override fun fromJson(reader: JsonReader): BodyMetricJsonModel? {
        // Because this is a set, identical messages appear only once.
        var errors = emptySet<String>()
        reader.beginObject()
        var id: Long? = null
        var userId: Long? = null
        var type: String? = null
        var value: Float? = null
        var unit: String? = null
        var timestamp: Long? = null
        var deleted: Int? = null
        var timestampEdit: Long? = null
        // Starts with every bit set; only bit 4 is ever cleared, when unit is read.
        var mask0 = -1
        // These flags record that a key came with an explicit null, so the check after the loop
        // does not report the same key a second time as missing.
        var idError = 0
        var userIdError = 0
        var typeError = 0
        var valueError = 0
        var timestampError = 0
        var deletedError = 0
        var timestampEditError = 0
        while (reader.hasNext()) {
            // selectName gives the index of a known name in options, or -1 for any other name.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in a
                    // response do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val idAdapter_ = longAdapter.fromJson(reader)
                    if (idAdapter_ == null) {
                        errors = errors + Util.unexpectedNull("id", "id", reader).message.orEmpty()
                        idError = 1
                    } else {
                        id = idAdapter_
                    }
                }
                1 -> {
                    val userIdAdapter_ = longAdapter.fromJson(reader)
                    if (userIdAdapter_ == null) {
                        errors = errors + Util.unexpectedNull("user_id", "user_id", reader).message.orEmpty()
                        userIdError = 1
                    } else {
                        userId = userIdAdapter_
                    }
                }
                2 -> {
                    val typeAdapter_ = stringAdapter.fromJson(reader)
                    if (typeAdapter_ == null) {
                        errors = errors + Util.unexpectedNull("type", "type", reader).message.orEmpty()
                        typeError = 1
                    } else {
                        type = typeAdapter_
                    }
                }
                3 -> {
                    val valueAdapter_ = floatAdapter.fromJson(reader)
                    if (valueAdapter_ == null) {
                        errors = errors + Util.unexpectedNull("value_", "value", reader).message.orEmpty()
                        valueError = 1
                    } else {
                        value = valueAdapter_
                    }
                }
                4 -> {
                    val unitAdapter_ = stringAdapter.fromJson(reader)
                    if (unitAdapter_ == null) {
                        // A null unit adds an error but sets no flag; the bit below is still
                        // cleared, and the throw after the loop stops the object from being built.
                        errors = errors + Util.unexpectedNull("unit", "unit", reader).message.orEmpty()
                    } else {
                        unit = unitAdapter_
                    }
                    // Marks "unit" as present so its default value is not applied
                    mask0 = mask0 and -17
                }
                5 -> {
                    val timestampAdapter_ = longAdapter.fromJson(reader)
                    if (timestampAdapter_ == null) {
                        errors = errors + Util.unexpectedNull("timestamp", "timestamp", reader).message.orEmpty()
                        timestampError = 1
                    } else {
                        timestamp = timestampAdapter_
                    }
                }
                6 -> {
                    val deletedAdapter_ = intAdapter.fromJson(reader)
                    if (deletedAdapter_ == null) {
                        errors = errors + Util.unexpectedNull("deleted", "deleted", reader).message.orEmpty()
                        deletedError = 1
                    } else {
                        deleted = deletedAdapter_
                    }
                }
                7 -> {
                    val timestampEditAdapter_ = longAdapter.fromJson(reader)
                    if (timestampEditAdapter_ == null) {
                        errors = errors + Util.unexpectedNull("timestamp_edit", "timestamp_edit", reader).message.orEmpty()
                        timestampEditError = 1
                    } else {
                        timestampEdit = timestampEditAdapter_
                    }
                }
            }
        }
        reader.endObject()
        // A key that never appeared and was not already reported as null is reported as missing,
        // for each required field.
        if (idError == 0 && id == null) {
            errors = errors + Util.missingProperty("id", "id", reader).message.orEmpty()
        }
        if (userIdError == 0 && userId == null) {
            errors = errors + Util.missingProperty("user_id", "user_id", reader).message.orEmpty()
        }
        if (typeError == 0 && type == null) {
            errors = errors + Util.missingProperty("type", "type", reader).message.orEmpty()
        }
        if (valueError == 0 && value == null) {
            errors = errors + Util.missingProperty("value_", "value", reader).message.orEmpty()
        }
        if (timestampError == 0 && timestamp == null) {
            errors = errors + Util.missingProperty("timestamp", "timestamp", reader).message.orEmpty()
        }
        if (deletedError == 0 && deleted == null) {
            errors = errors + Util.missingProperty("deleted", "deleted", reader).message.orEmpty()
        }
        if (timestampEditError == 0 && timestampEdit == null) {
            errors = errors + Util.missingProperty("timestamp_edit", "timestamp_edit", reader).message.orEmpty()
        }
        // Runs only after the whole object has been consumed, so every fault is listed in one
        // exception.
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // If unit was read, -1 and -17 gives -17 and the full constructor gets the parsed unit; if
        // it was absent, mask0 stays -1 and the named call leaves unit out, so its default
        // applies.
        if (mask0 == -17) {
            // Every non-null assertion holds here, because any field still null would have added
            // an error and thrown above.
            return BodyMetricJsonModel(id!!, userId!!, type!!, value!!, unit as String, timestamp!!,
                    deleted!!, timestampEdit!!)
        } else {
            return BodyMetricJsonModel(
                id = id!!,
                user_id = userId!!,
                type = type!!,
                value = value!!,
                timestamp = timestamp!!,
                deleted = deleted!!,
                timestamp_edit = timestampEdit!!
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: BodyMetricJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // unit is written even when the model holds its default, so the output always has all
        // eight keys.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("user_id")
        longAdapter.toJson(writer, value.user_id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("value")
        floatAdapter.toJson(writer, value.value)
        writer.name("unit")
        stringAdapter.toJson(writer, value.unit)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.name("timestamp_edit")
        longAdapter.toJson(writer, value.timestamp_edit)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the model type, not the contents of any value.
     */
    public override fun toString(): String = buildString(47) { append("GeneratedJsonAdapter(").append("BodyMetricJsonModel").append(')') }
}
