package velrato.android.common.domain.db.clubsubscribedcontent

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Content that a club subscribes to, one row per item: the subscribing club, the club whose
 * content it is and the kind of content.
 */
class ClubSubscribedContentTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // Only the generated _id is unique, so the same club and content pair can be stored twice.
        db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, $CLUB_ID INTEGER, $CONTENT_CLUB_ID INTEGER, $TYPE TEXT)")
    }

    companion object {
        const val TABLE = "club_subscribed_content"
        const val CLUB_ID = "club_id"
        const val CONTENT_CLUB_ID = "content_club_id"
        const val TYPE = "type"
    }
}
