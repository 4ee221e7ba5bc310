/*
 * Creates the custom_home_screen_settings table, one row per tile, and names its columns in the
 * companion for other code to use.
 */
package velrato.android.common.domain.db.customhomescreensettings

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The custom home screen tiles of each club.
 */
class CustomHomeScreenSettingsTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // name and label are NOT NULL, so an insert without them fails; contrast_for_text is REAL,
        // and the integer flags have no default.
        db.execSQL(
            "CREATE TABLE $TABLE ($ID INTEGER PRIMARY KEY, $CLUB_ID INTEGER, $BACKGROUND_COLOR TEXT, $ORDER INTEGER, " +
                "$NAME TEXT NOT NULL, $VISIBLE INTEGER, $LABEL TEXT NOT NULL, $ICON TEXT, $PRO_ONLY INTEGER, $LINK TEXT, " +
                "$LINK_TYPE TEXT, $CONTRAST_FOR_TEXT REAL, $FACEBOOK_PAGE_TOKEN TEXT)"
        )
    }

    companion object {
        const val TABLE = "custom_home_screen_settings"
        const val ID = "id"
        const val CLUB_ID = "club_id"
        const val BACKGROUND_COLOR = "background_color"
        /**
         * The column is called setting_order rather than order, since ORDER is an SQL keyword and
         * would need quoting.
         */
        const val ORDER = "setting_order"
        const val NAME = "name"
        const val VISIBLE = "visible"
        const val LABEL = "label"
        const val ICON = "icon"
        const val PRO_ONLY = "pro_only"
        const val LINK = "link"
        const val LINK_TYPE = "link_type"
        const val CONTRAST_FOR_TEXT = "contrast_for_text"
        const val FACEBOOK_PAGE_TOKEN = "facebook_page_token"
    }
}
