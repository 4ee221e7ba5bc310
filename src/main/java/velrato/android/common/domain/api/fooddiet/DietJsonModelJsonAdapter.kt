/*
 * Converts a JSON object to a DietJsonModel and back. The object has three required whole-number
 * fields and four string fields that the input may leave out. fromJson reads keys in any order
 * into locals and gathers every error before throwing one JsonDataException. It then calls the
 * plain constructor, or, when any string field was absent, the Kotlin default-argument constructor
 * found by reflection. The when-branch indexes in fromJson depend on the key order in options, so
 * the two must change together.
 */
package velrato.android.common.domain.api.fooddiet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DietJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<DietJsonModel>() {

    /**
     * The position of each key here is the index that selectName returns: carb is 0 and select is
     * 6, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("carb", "protein", "fat", "name", "description", "type", "select")

    /**
     * One Long adapter serves carb, protein and fat, and the String adapter below serves all four
     * text fields.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "carb")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "name")

    /**
     * Keys not listed in options are skipped, and a key that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): DietJsonModel {
        var carb: Long? = null
        var carbSet = false
        var protein: Long? = null
        var proteinSet = false
        var fat: Long? = null
        var fatSet = false
        var name: String? = null
        var description: String? = null
        var type: String? = null
        var select: String? = null
        // Bits still set after reading mark the defaulted fields that were absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        // Errors are collected rather than thrown at once, so one exception can name every bad
        // field. Because this is a set, identical messages collapse into one.
        var _errors: Set<String> = emptySet()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    carb = longAdapter.fromJson(reader)
                    if (carb == null) {
                       _errors = _errors + Util.unexpectedNull("carb", "carb", reader).message.orEmpty()
                     carbSet = true
                    }
                }
                1 -> {
                    protein = longAdapter.fromJson(reader)
                    if (protein == null) {
                       _errors = _errors + Util.unexpectedNull("protein", "protein", reader).message.orEmpty()
                     proteinSet = true
                    }
                }
                2 -> {
                    fat = longAdapter.fromJson(reader)
                    if (fat == null) {
                       _errors = _errors + Util.unexpectedNull("fat", "fat", reader).message.orEmpty()
                     fatSet = true
                    }
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                       _errors = _errors + Util.unexpectedNull("name", "name", reader).message.orEmpty()
                    }
                    // Clearing 8 (bit 3, the fourth constructor parameter) marks name as present.
                    // The bit is cleared even when the value was null, because that case has
                    // already added an error.
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                       _errors = _errors + Util.unexpectedNull("description", "description", reader).message.orEmpty()
                    }
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                       _errors = _errors + Util.unexpectedNull("type", "type", reader).message.orEmpty()
                    }
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    select = stringAdapter.fromJson(reader)
                    if (select == null) {
                       _errors = _errors + Util.unexpectedNull("select", "select", reader).message.orEmpty()
                    }
                    // Example: if only description is missing, the mask ends as -1 - 8 - 32 - 64 =
                    // -105. That leaves bit 16 set, so the constructor fills description with its
                    // default and takes the other three strings as read.
                    mask0 = mask0 and 64.inv()
                }
                -1 -> {
                    // Skipping both the name and its value leaves the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
         reader.endObject()

        // A required key that never appeared adds a missing-property error. Together with the null
        // checks above, this guarantees that carb, protein and fat are non-null once no error is
        // thrown.
        if (!carbSet && carb == null) {
             _errors = _errors + Util.missingProperty("carb", "carb", reader).message.orEmpty()
        }
        if (!proteinSet && protein == null) {
             _errors = _errors + Util.missingProperty("protein", "protein", reader).message.orEmpty()
        }
        if (!fatSet && fat == null) {
             _errors = _errors + Util.missingProperty("fat", "fat", reader).message.orEmpty()
        }
        if (_errors.isNotEmpty()) {
          throw JsonDataException(_errors.joinToString("\n"))
        }
        // -121 is -1 with 8, 16, 32 and 64 cleared (-1 - 120), so this path runs only when name,
        // description, type and select all appeared. Any null among them would already have
        // thrown, so the !! calls hold.
        if (mask0 == -121) {
            return DietJsonModel(
                carb!!,
                protein!!,
                fat!!,
                name!!,
                description!!,
                type!!,
                select!!
            )
        }
        // Absent fields are left to the constructor's default values, selected by mask0.
        return DietJsonModel::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).newInstance(
            carb!!,
            protein!!,
            fat!!,
            name,
            description,
            type,
            select,
            mask0,
            null
        )
    }

    /**
     * Writes all seven keys in a fixed order. A null value throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: DietJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("carb")
        longAdapter.toJson(writer, value.carb)
        writer.name("protein")
        longAdapter.toJson(writer, value.protein)
        writer.name("fat")
        longAdapter.toJson(writer, value.fat)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("select")
        stringAdapter.toJson(writer, value.select)
        writer.endObject()
    }

    /**
     * The buildString argument is only an initial capacity. The resulting text is
     * GeneratedJsonAdapter(DietJsonModel).
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DietJsonModel").append(')')
    }
}
