/*
 * Converts between a JSON object with snake_case keys and a mutable FoodInstanceJsonModel.
 * fromJson reads each known key into a nullable local and collects every null error. Once the
 * object ends, it either throws those errors together or builds a default instance and assigns
 * only the values that were read. Keys that never appear keep the model's defaults. An explicit
 * JSON null is an error for the numeric fields but an allowed value for food_id and client_id.
 */
package velrato.android.common.domain.api.foodinstance.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FoodInstanceJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<FoodInstanceJsonModel>() {

    /**
     * The position in this list is the value selectName returns, so inst_id is 0 and client_id is
     * 10. The when branches in fromJson rely on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("inst_id", "food_id", "date", "timestamp_edit", "portion_id",
            "amount", "eaten", "eattime", "weight", "deleted", "client_id")

    /**
     * Each adapter is shared by every field of its type: longAdapter by instId, intAdapter by the
     * six Int fields, and doubleAdapter by amount and weight.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "instId")

    /**
     * This adapter is typed String?, and fromJson accepts its null results without recording an
     * error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "foodId")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "date")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter<Double>(Double::class.javaPrimitiveType!!, emptySet(), "amount")

    override fun fromJson(reader: JsonReader): FoodInstanceJsonModel {
        // A local left null means its key was absent, so the matching property keeps its default.
        var instId: Long? = null
        // Set flags exist only for the two nullable strings. For them null is a valid value and
        // cannot mark absence, so the flag tells an explicit null apart from a missing key.
        var foodIdSet = false
        var foodId: String? = null
        var date: Int? = null
        var timestampEdit: Int? = null
        var portionId: Int? = null
        var amount: Double? = null
        var eaten: Int? = null
        var eatTime: Int? = null
        var weight: Double? = null
        var deleted: Int? = null
        var clientIdSet = false
        var clientId: String? = null
        reader.beginObject()
        var _errors: Set<String> = emptySet()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    instId = longAdapter.fromJson(reader)
                    // A JSON null for a non-null field becomes an error naming both the property
                    // and its JSON key, instead of an exception thrown here.
                    if (instId == null) {
                       _errors = _errors + Util.unexpectedNull("instId", "inst_id", reader).message.orEmpty()
                    }
                }
                1 -> {
                    foodId = nullableStringAdapter.fromJson(reader)
                    // The flag is set even when the value read is null.
                    foodIdSet = true
                }
                2 -> {
                    date = intAdapter.fromJson(reader)
                    if (date == null) {
                       _errors = _errors + Util.unexpectedNull("date", "date", reader).message.orEmpty()
                    }
                }
                3 -> {
                    timestampEdit = intAdapter.fromJson(reader)
                    if (timestampEdit == null) {
                       _errors = _errors + Util.unexpectedNull("timestampEdit", "timestamp_edit", reader).message.orEmpty()
                    }
                }
                4 -> {
                    portionId = intAdapter.fromJson(reader)
                    if (portionId == null) {
                       _errors = _errors + Util.unexpectedNull("portionId", "portion_id", reader).message.orEmpty()
                    }
                }
                5 -> {
                    amount = doubleAdapter.fromJson(reader)
                    if (amount == null) {
                       _errors = _errors + Util.unexpectedNull("amount", "amount", reader).message.orEmpty()
                    }
                }
                6 -> {
                    eaten = intAdapter.fromJson(reader)
                    if (eaten == null) {
                       _errors = _errors + Util.unexpectedNull("eaten", "eaten", reader).message.orEmpty()
                    }
                }
                7 -> {
                    eatTime = intAdapter.fromJson(reader)
                    if (eatTime == null) {
                       _errors = _errors + Util.unexpectedNull("eatTime", "eattime", reader).message.orEmpty()
                    }
                }
                8 -> {
                    weight = doubleAdapter.fromJson(reader)
                    if (weight == null) {
                       _errors = _errors + Util.unexpectedNull("weight", "weight", reader).message.orEmpty()
                    }
                }
                9 -> {
                    deleted = intAdapter.fromJson(reader)
                    if (deleted == null) {
                       _errors = _errors + Util.unexpectedNull("deleted", "deleted", reader).message.orEmpty()
                    }
                }
                10 -> {
                    clientId = nullableStringAdapter.fromJson(reader)
                    clientIdSet = true
                }
                -1 -> {
                    // Unrecognised keys and their values are skipped, so extra fields in the input
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The whole object is consumed before throwing. All messages go into one exception, one
        // per line, and because _errors is a set, repeated identical messages appear once.
        if (_errors.isNotEmpty()) {
          throw JsonDataException(_errors.joinToString("\n"))
        }
        // Starts from the no-argument constructor's defaults. Example: {"inst_id": 5, "weight":
        // 1.5} yields instId 5, weight 1.5, foodId null and 0 for every other number.
        val result = FoodInstanceJsonModel()
        if (instId != null) {
            result.instId = instId
        }
        // Assigned even when foodId is null, because the flag records that the key was present.
        if (foodIdSet) {
            result.foodId = foodId
        }
        if (date != null) {
            result.date = date
        }
        if (timestampEdit != null) {
            result.timestampEdit = timestampEdit
        }
        if (portionId != null) {
            result.portionId = portionId
        }
        if (amount != null) {
            result.amount = amount
        }
        if (eaten != null) {
            result.eaten = eaten
        }
        if (eatTime != null) {
            result.eatTime = eatTime
        }
        if (weight != null) {
            result.weight = weight
        }
        if (deleted != null) {
            result.deleted = deleted
        }
        if (clientIdSet) {
            result.clientId = clientId
        }
        return result
    }

    /**
     * Passes every property, including null strings, to its adapter under its JSON key, in the
     * same order as options. A null model throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: FoodInstanceJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("inst_id")
        longAdapter.toJson(writer, value.instId)
        writer.name("food_id")
        nullableStringAdapter.toJson(writer, value.foodId)
        writer.name("date")
        intAdapter.toJson(writer, value.date)
        writer.name("timestamp_edit")
        intAdapter.toJson(writer, value.timestampEdit)
        writer.name("portion_id")
        intAdapter.toJson(writer, value.portionId)
        writer.name("amount")
        doubleAdapter.toJson(writer, value.amount)
        writer.name("eaten")
        intAdapter.toJson(writer, value.eaten)
        writer.name("eattime")
        intAdapter.toJson(writer, value.eatTime)
        writer.name("weight")
        doubleAdapter.toJson(writer, value.weight)
        writer.name("deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.name("client_id")
        nullableStringAdapter.toJson(writer, value.clientId)
        writer.endObject()
    }

    /**
     * The capacity passed to buildString is only an initial size. The result is
     * GeneratedJsonAdapter(FoodInstanceJsonModel).
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("FoodInstanceJsonModel").append(')')
    }
}
