package velrato.android.common.data.db

import android.database.Cursor
import velrato.android.common.data.Mapper
import rx.functions.Func1

/**
 * Maps every row of a query's cursor to an entity and closes the cursor.
 */
class MapCursorToEntitiesFunction<T>(private val mapper: Mapper.CursorMapper<T>) : Func1<Cursor, List<T>> {
    /**
     * Closes the cursor even if the mapper throws; rows before the current position are skipped.
     */
    override fun call(cursor: Cursor): List<T> = cursor.use {
        val entities = ArrayList<T>()
        while (it.moveToNext()) entities += mapper.fromCursor(it)
        entities
    }
}
