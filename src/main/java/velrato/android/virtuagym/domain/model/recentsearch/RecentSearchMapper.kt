/*
 * Turns a recent_search row into a RecentSearchItem through fromCursor; the injectable mapper
 * keeps no state of its own.
 */
package velrato.android.virtuagym.domain.model.recentsearch

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Reads a recent search from the recent_search table.
 */
class RecentSearchMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<RecentSearchItem> {

    /**
     * A null query column becomes an empty string, so the item's query is never null.
     */
    override fun fromCursor(cursor: Cursor) = RecentSearchItem(
        CursorHelper.getString(cursor, "query").orEmpty(),
        CursorHelper.getLong(cursor, "club_id"),
        CursorHelper.getLong(cursor, "timestamp")
    )
}
