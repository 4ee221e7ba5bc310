/*
 * Creates the club_member table; the companion's constants name the table and its columns so other
 * code can refer to them without repeating the strings.
 */
package velrato.android.common.domain.db.clubmember

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The user's memberships of clubs, with the member details.
 */
class ClubMemberTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // member_id is the integer primary key; is_coach becomes 0 when an insert leaves it out;
        // the changed and expiry times are kept as text.
        db.execSQL(
            "CREATE TABLE $NAME ($ID INTEGER PRIMARY KEY, $CLUB_ID INTEGER, $USER_ID INTEGER, $COACH_ID INTEGER, " +
                "$FIRST_NAME TEXT, $LAST_NAME TEXT, $IS_COACH INTEGER DEFAULT 0, $COL_CLIENT_USER_ID INTEGER, " +
                "$COL_CHANGED_AT TEXT, $COL_EXPIRES_AT TEXT, $COLUMN_EXTERNAL_MEMBER_ID TEXT, $COLUMN_CLUB_MEMBER_ID TEXT)"
        )
    }

    companion object {
        /**
         * The data mapper's deleteAll passes this same name as a literal string, so renaming the
         * table means changing both.
         */
        const val NAME = "club_member"
        const val ID = "member_id"
        const val CLUB_ID = "club_id"
        const val USER_ID = "user_id"
        const val COACH_ID = "coach_id"
        const val FIRST_NAME = "first_name"
        const val LAST_NAME = "last_name"
        const val IS_COACH = "is_coach"
        const val COL_CLIENT_USER_ID = "client_user_id"
        const val COL_CHANGED_AT = "changed_at"
        const val COL_EXPIRES_AT = "expires_at"
        const val COLUMN_EXTERNAL_MEMBER_ID = "external_member_id"
        const val COLUMN_CLUB_MEMBER_ID = "club_member_id"
    }
}
