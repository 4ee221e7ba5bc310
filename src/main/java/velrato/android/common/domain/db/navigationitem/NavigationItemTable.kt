/*
 * Creates the navigation_item table; only the columns other code refers to get constants, and the
 * rest are written as literals in the statement.
 */
package velrato.android.common.domain.db.navigationitem

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The navigation tiles of the custom home screen, per user.
 */
class NavigationItemTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // enabled becomes 1, and visibility and deleted become 0, when an insert leaves them out.
        db.execSQL(
            "CREATE TABLE $TABLE (navigation_item_id INTEGER PRIMARY KEY, club_id INTEGER, $USER_ID INTEGER, " +
                "$ENABLED INTEGER DEFAULT 1, $TYPE TEXT, label TEXT, $ORDER INTEGER, picture TEXT, background_color TEXT, " +
                "$VISIBILITY INTEGER DEFAULT 0, link TEXT, web_link_authentication_method TEXT, $DELETED INTEGER DEFAULT 0)"
        )
    }

    companion object {
        const val TABLE = "navigation_item"
        const val USER_ID = "user_id"
        const val ENABLED = "enabled"
        const val TYPE = "type"
        /**
         * item_order rather than order, since ORDER is an SQL keyword.
         */
        const val ORDER = "item_order"
        const val VISIBILITY = "visibility"
        const val DELETED = "deleted"
    }
}
