package jsonerrors

import com.squareup.moshi.JsonReader

/**
 * The generated JSON adapters collect every bad field before they throw: each call returns the
 * given messages plus one for this field, worded as Moshi words them.
 */
object JsonFieldErrors {

    @JvmStatic
    fun unexpectedNull(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<String>): Set<String> =
        errors + "Non-null value ${describe(propertyName, jsonName)} was null at ${reader.path}"

    @JvmStatic
    fun missingProperty(propertyName: String, jsonName: String, reader: JsonReader, errors: Set<String>): Set<String> =
        errors + "Required value ${describe(propertyName, jsonName)} missing at ${reader.path}"

    private fun describe(propertyName: String, jsonName: String) =
        if (propertyName == jsonName) "'$propertyName'" else "'$propertyName' (JSON name '$jsonName')"
}
