/*
 * Creates the local table of club banners. It has no upgrade steps, so onUpgrade keeps the
 * interface's empty default.
 */
package velrato.android.common.domain.db.banner

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Club banners shown on the home screen.
 */
class BannerTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // id is the row key, and deleted takes 0 when an insert leaves it out.
        db.execSQL(
            "CREATE TABLE $tableName (id INTEGER PRIMARY KEY, title TEXT, image TEXT, link TEXT, app_link TEXT, " +
                "app_link_data TEXT, valid_from INTEGER, valid_till INTEGER, club_id INTEGER, target TEXT, " +
                "deleted INTEGER DEFAULT 0, timestamp_created INTEGER, timestamp_edit INTEGER)"
        )
    }

    companion object {
        const val tableName = "banner"
    }
}
