/*
 * Reads and writes BodyMetricPutResultJsonModel through Moshi using its single id property. There
 * is no presence mask and no error collection, so a missing id and a JSON null id both give a null
 * id. Names other than "id" are skipped.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BodyMetricPutResultJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyMetricPutResultJsonModel>() {
  public override fun fromJson(reader: JsonReader): BodyMetricPutResultJsonModel? {
    var id: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = idAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BodyMetricPutResultJsonModel(
        id = id
    )
  }

  public override fun toJson(writer: JsonWriter, value: BodyMetricPutResultJsonModel?): Unit {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("BodyMetricPutResultJsonModel").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("id")

  /**
   * javaObjectType requests the boxed Long type, which makes this a nullable adapter that can
   * return null for id instead of failing.
   */
  private val idAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
}
