package velrato.android.common.data.db

import android.database.Cursor

/**
 * Reads a column of the cursor's current row by name. A column missing from the cursor throws
 * IllegalArgumentException; SQL NULL reads as 0, false or null.
 */
object CursorHelper {

    /**
     * Null for SQL NULL; a number column is read back as text.
     */
    @JvmStatic
    fun getString(cursor: Cursor, column: String): String? = cursor.getString(cursor.getColumnIndexOrThrow(column))

    @JvmStatic
    fun getLong(cursor: Cursor, column: String): Long = cursor.getLong(cursor.getColumnIndexOrThrow(column))

    @JvmStatic
    fun getNullableLong(cursor: Cursor, column: String): Long? {
        // The isNull check is needed: getLong reads NULL as 0, which can't be told from a stored
        // 0.
        val index = cursor.getColumnIndexOrThrow(column)
        return if (cursor.isNull(index)) null else cursor.getLong(index)
    }

    @JvmStatic
    fun getInt(cursor: Cursor, column: String): Int = cursor.getInt(cursor.getColumnIndexOrThrow(column))

    @JvmStatic
    fun getFloat(cursor: Cursor, column: String): Float = cursor.getFloat(cursor.getColumnIndexOrThrow(column))

    /** Booleans are stored as 1 or 0. */
    @JvmStatic
    fun getBoolean(cursor: Cursor, column: String): Boolean = getInt(cursor, column) != 0
}
