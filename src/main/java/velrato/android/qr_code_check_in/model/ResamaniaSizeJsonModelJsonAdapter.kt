/*
 * Moshi adapter between ResamaniaSizeJsonModel and a JSON object with width_percentage, height and
 * density. Only width_percentage is required and must be non-null; height and density may be null
 * or absent. A bit mask records which of those two appeared, so an absent one is left to the
 * constructor's default instead of being passed as null. Writing always emits all three names.
 */
package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResamaniaSizeJsonModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResamaniaSizeJsonModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("width_percentage", "height",
      "density")

  /**
   * Typed as primitive int; the single String adapter below serves both height and density.
   */
  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "width_percentage")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "height")

  override fun fromJson(reader: JsonReader): ResamaniaSizeJsonModel? {
    var width_percentage: Int? = null
    var height: String? = null
    var density: String? = null
    var missingProperties: Set<String> = emptySet()
    // Starts with every bit set; bit 0x2 is cleared when height is seen and 0x4 when density is
    // seen, even if the value is null.
    var mask0 = -1
    var width_percentageWasNull = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          val value = integerAdapter.fromJson(reader)
          if (value == null) {
            missingProperties = missingProperties + Util.unexpectedNull("width_percentage", "width_percentage", reader).message.orEmpty()
            width_percentageWasNull = true
          } else {
            width_percentage = value
          }
        }
        1 -> {
          // An explicit null is kept: height is nullable.
          height = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          density = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Only width_percentage can produce an error, so any throw below names it alone.
    if (!width_percentageWasNull && width_percentage == null) {
      missingProperties = missingProperties + Util.missingProperty("width_percentage", "width_percentage", reader).message.orEmpty()
    }

    if (missingProperties.size != 0) { throw JsonDataException(missingProperties.joinToString("\n")) }

    // Bits still set in mask0 mark absent properties, which keep their default values.
    return if (mask0 == -7) {
      // -7 is -1 with 0x2 and 0x4 cleared: both names appeared, so both values are passed, nulls
      // included.
      ResamaniaSizeJsonModel(
          width_percentage = width_percentage!!,
          height = height,
          density = density)
    } else if ((mask0 and 0x2) == 0) {
      // Height only: mask0 is -3, bit 0x2 is clear, and density keeps its default.
      ResamaniaSizeJsonModel(
          width_percentage = width_percentage!!,
          height = height)
    } else if ((mask0 and 0x4) == 0) {
      // Density only: mask0 is -5, and height keeps its default.
      ResamaniaSizeJsonModel(
          width_percentage = width_percentage!!,
          density = density)
    } else {
      // Neither name appeared: mask0 is still -1.
      ResamaniaSizeJsonModel(
          width_percentage = width_percentage!!)
    }
  }

  override fun toJson(writer: JsonWriter, value: ResamaniaSizeJsonModel?) {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width_percentage")
    integerAdapter.toJson(writer, value.width_percentage)
    writer.name("height")
    stringAdapter.toJson(writer, value.height)
    writer.name("density")
    stringAdapter.toJson(writer, value.density)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ResamaniaSizeJsonModel)"
}
