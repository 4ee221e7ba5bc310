package velrato.android.common.domain.db.clubsubscribedcontent

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Content that a club subscribes to, one row per item.
 */
class ClubSubscribedContentTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, $CLUB_ID INTEGER)")
    }

    companion object {
        const val TABLE = "club_subscribed_content"
        const val CLUB_ID = "club_id"
    }
}
