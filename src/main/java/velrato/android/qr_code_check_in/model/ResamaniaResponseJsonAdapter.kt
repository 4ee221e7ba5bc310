/*
 * Moshi adapter between ResamaniaResponse and a JSON object holding identificator,
 * identificator_id, badge_number and size_requirements. Reading walks the object once, matching
 * names against a fixed option list, skipping unknown names, and recording each value along with
 * whether it came as an explicit null. Only after endObject does it decide which fields are
 * missing, so a single JsonDataException reports every problem. The three strings share one String
 * adapter, while size_requirements goes through the adapter Moshi supplies for
 * ResamaniaSizeJsonModel. Writing emits all four names in the same order.
 */
package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResamaniaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ResamaniaResponse>() {
  /**
   * Option order fixes the case numbers below: 0 identificator, 1 identificator_id, 2
   * badge_number, 3 size_requirements.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("identificator",
      "identificator_id",
      "badge_number",
      "size_requirements")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "identificator")

  private val sizeAdapter: JsonAdapter<ResamaniaSizeJsonModel> = moshi.adapter(ResamaniaSizeJsonModel::class.java,
      emptySet(), "size_requirements")

  /**
   * All four fields are required, and all but size_requirements must be non-null. A missing or
   * null field adds an error, and all errors are thrown together after the object is fully read.
   */
  override fun fromJson(reader: JsonReader): ResamaniaResponse? {
    var identificator: String? = null
    var identificator_id: String? = null
    var badge_number: String? = null
    var size_requirements: ResamaniaSizeJsonModel? = null
    var missingProperties: Set<String> = emptySet()
    // These flags tell an explicit null apart from an absent name, so a field is reported once,
    // either as an unexpected null or as missing, never both.
    var identificatorWasNull = false
    var identificator_idWasNull = false
    var badge_numberWasNull = false
    var size_requirementsWasNull = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            missingProperties = missingProperties + Util.unexpectedNull("identificator", "identificator", reader).message.orEmpty()
            identificatorWasNull = true
          } else {
            identificator = value
          }
        }
        1 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            missingProperties = missingProperties + Util.unexpectedNull("identificator_id", "identificator_id", reader).message.orEmpty()
            identificator_idWasNull = true
          } else {
            identificator_id = value
          }
        }
        2 -> {
          val value = stringAdapter.fromJson(reader)
          if (value == null) {
            missingProperties = missingProperties + Util.unexpectedNull("badge_number", "badge_number", reader).message.orEmpty()
            badge_numberWasNull = true
          } else {
            badge_number = value
          }
        }
        3 -> {
          // size_requirements is read through the adapter for ResamaniaSizeJsonModel, so its own
          // errors are thrown from inside that adapter.
          // An explicit null is kept: the code is then drawn at its default size.
          size_requirements = sizeAdapter.fromJson(reader)
          // A null here sets the flag, so the check after the loop counts size_requirements as
          // present.
          size_requirementsWasNull = size_requirements == null
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: with identificator and badge_number set, identificator_id given as null and
    // size_requirements absent, the loop adds one unexpected-null message and the checks here add
    // one missing message for size_requirements, so both are thrown together.
    if (!identificatorWasNull && identificator == null) {
      missingProperties = missingProperties + Util.missingProperty("identificator", "identificator", reader).message.orEmpty()
    }
    if (!identificator_idWasNull && identificator_id == null) {
      missingProperties = missingProperties + Util.missingProperty("identificator_id", "identificator_id", reader).message.orEmpty()
    }
    if (!badge_numberWasNull && badge_number == null) {
      missingProperties = missingProperties + Util.missingProperty("badge_number", "badge_number", reader).message.orEmpty()
    }
    if (!size_requirementsWasNull && size_requirements == null) {
      missingProperties = missingProperties + Util.missingProperty("size_requirements", "size_requirements", reader).message.orEmpty()
    }

    // An empty set means every field was present, and each but size_requirements non-null.
    if (missingProperties.size != 0) { throw JsonDataException(missingProperties.joinToString("\n")) }

    // Reached only when the set is empty, so the three string fields are non-null here.
    return ResamaniaResponse(
        identificator = identificator,
        identificator_id = identificator_id,
        badge_number = badge_number,
        size_requirements = size_requirements)
  }

  /**
   * Writing does no checks of its own beyond rejecting a null value; each field goes through the
   * same adapter it was read with.
   */
  override fun toJson(writer: JsonWriter, value: ResamaniaResponse?) {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("identificator")
    stringAdapter.toJson(writer, value.identificator)
    writer.name("identificator_id")
    stringAdapter.toJson(writer, value.identificator_id)
    writer.name("badge_number")
    stringAdapter.toJson(writer, value.badge_number)
    writer.name("size_requirements")
    sizeAdapter.toJson(writer, value.size_requirements)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ResamaniaResponse)"
}
