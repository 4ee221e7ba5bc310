package velrato.android.common.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.logging.Logger

abstract class Mapper {

    /**
     * Splits on a one-character delimiter and keeps empty pieces, so "a,,b" gives ["a","","b"] and
     * "a," gives ["a",""].
     */
    private fun splitIncludeEmpty(fullString: String, delimeter: String) : List<String> {
        val list = ArrayList<String>()
        var currentValue = ""
        fullString.forEach {
            val string = it.toString()
            if (string == delimeter) {
                list += currentValue
                currentValue = ""
            } else {
                currentValue += string
            }
        }
        list += currentValue
        return list.toList()
    }

    /**
     * Converts comma separated String to a List
     *
     * @param commaString The comma-separated String
     * @return A list of Strings from the comma-separated String
     */
    fun commaSeperatedStringToList(commaString: String?): List<String>? {
        var returnValue: List<String>? = null
        // Null or empty input gives null, not an empty list.
        if (commaString != null && commaString.isNotEmpty()) {
            try {
                val list = splitIncludeEmpty(commaString, ",")
                returnValue = list
            } catch (e: Exception) {
            }
        }
        return returnValue
    }

    fun jsonFormattedStringToList(jsonString: String?): List<String>? {
        var returnValue: List<String>? = null
        // Unparseable JSON is logged and results in null.
        if (jsonString != null) {
            try {
                val moshi = MoshiInstance.moshi
                val listType = Types.newParameterizedType(MutableList::class.java, String::class.java)
                val adapter: JsonAdapter<MutableList<String>> = moshi.adapter(listType)
                val list = adapter.fromJson(jsonString)
                returnValue = list
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
        return returnValue
    }

    fun listToJsonFormattedString(items: List<*>?): String? {
        var returnValue: String? = null
        if (items != null) {
            try {
                val moshi = MoshiInstance.moshi
                val listType = Types.newParameterizedType(MutableList::class.java, Any::class.java)
                val adapter: JsonAdapter<List<*>> = moshi.adapter(listType)
                returnValue = adapter.toJson(items)
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
        return returnValue
    }


    fun toCommaSeparatedString(items: List<*>?): String? {
        // An empty list maps to null, which mirrors commaSeperatedStringToList turning an empty
        // string into null.
        return if (items != null && items.isNotEmpty()) {
                TextUtils.join(",", items)
            } else {
                null
            }
    }

    /**
     * Converts a Cursor to a "Entity" object
     */
    interface CursorMapper<Entity> {
        /**
         * Converts the current row of the cursor to an object
         * @throws InvalidCursorException if the cursor can't be converted.
         */
        @Throws(InvalidCursorException::class)
        fun fromCursor(cursor: Cursor): Entity
    }

    /**
     * Converts a JsonModel to an "Entity" object
     */
    interface JsonModelMapper<JsonModelType : JsonModel, Entity> {
        /**
         * Convert a JsonModel response to an entity object
         */
        fun fromJsonModel(jsonModel: JsonModelType): Entity

        /**
         * Convert a list of JsonModel responses to entity objects
         */
        fun fromJsonModels(jsonModels: List<JsonModelType>): List<Entity>
    }

    /**
     * Converts an "Entity" object into a "JsonRequestBody"
     */
    interface JsonRequestBodyMapper<JsonRequestBodyType, in Entity> {
        fun toJsonRequestBody(entity: Entity): JsonRequestBodyType
    }

    /**
     * Converts an "Entity" object into "ContentValues"
     */
    interface ContentValuesMapper<in Entity> {
        fun toContentValues(entity: Entity): ContentValues
    }
}
