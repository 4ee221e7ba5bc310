/*
 * Reads and writes the zone response envelope, whose only recognised key is data, and hands the
 * inner object to an adapter for FitzoneZoneDataJsonModel taken from the given Moshi. Reading
 * records an error for an explicit null or a missing data key and throws once the object is
 * closed. Writing emits data every time.
 */
package velrato.android.features.devices.domain.api.fitzone.zones.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.features.devices.domain.api.fitzone.zones.jsonmodel.FitzoneZoneDataJsonModel
import com.squareup.moshi.internal.Util

internal class FitzoneZoneGetResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FitzoneZoneGetResponse>() {
    /**
     * selectName returns index 0 for data and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<FitzoneZoneDataJsonModel> =
        moshi.adapter(
            FitzoneZoneDataJsonModel::class.java,
            emptySet(),
            "data",
        )

    override fun fromJson(reader: JsonReader): FitzoneZoneGetResponse {
        var mutable_data: FitzoneZoneDataJsonModel? = null
        var set__data = false
        var result_data: FitzoneZoneDataJsonModel? = null
        var error_data: Set<String> = emptySet()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mutable_data = dataAdapter.fromJson(reader)
                    // An explicit null is both reported and marked as seen, so the
                    // missing-property check below adds no second message for it.
                    if (mutable_data == null) {
                        error_data = error_data + Util.unexpectedNull("data_", "data", reader).message.orEmpty()
                        set__data = true
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: the body {} leaves data null and unset, which gives exactly one
        // missing-property error.
        if (mutable_data == null && !set__data) {
            error_data = error_data + Util.missingProperty("data_", "data", reader).message.orEmpty()
        }

        if (error_data.isNotEmpty()) {
            throw JsonDataException(error_data.joinToString(separator = "\n"))
        }
        result_data = mutable_data
        // The assertion holds here, since any null data has already added an error and thrown.
        return FitzoneZoneGetResponse(
            data = result_data!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: FitzoneZoneGetResponse?,
    ) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FitzoneZoneGetResponse)"
}
