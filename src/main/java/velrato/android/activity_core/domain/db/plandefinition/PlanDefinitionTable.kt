/*
 * Holds the schema of the plan definition table. createTable builds it from the column names in
 * the companion. Those same names are what the repository, the data mapper and the activity
 * queries use to name the table and its columns.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Workout plan definitions. A remote id marks a plan the server holds; dirty marks local changes
 * not sent yet.
 */
class PlanDefinitionTable : DatabaseTable {

    /**
     * Flags such as mine, custom and public are stored as INTEGER 0 or 1, since SQLite has no
     * boolean type. Only dirty and deleted default to 0, so a row inserted without them counts as
     * unsent-free and not deleted. The other columns read as null when they are not given.
     */
    override fun createTable(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE ($LOCAL_ID INTEGER PRIMARY KEY AUTOINCREMENT, $REMOTE_ID INTEGER, " +
                "$EDITED INTEGER, $DIRTY INTEGER DEFAULT 0, $DELETED INTEGER DEFAULT 0, $NAME TEXT, $MODIFIED INTEGER, " +
                "$ORDER INTEGER, $THUMBNAIL TEXT, $DESCRIPTION TEXT, $DIFFICULTY INTEGER, $DURATION INTEGER, " +
                "$GOAL_ID INTEGER, $GOAL_TECHNICAL_NAME TEXT, $GOAL_NAME TEXT, $PRIVACY TEXT, $EQUIPMENT TEXT, " +
                "$EQUIPMENT_KEYS TEXT, $DAY_NAMES TEXT, $MISSING_ACTIVITY_DATA INTEGER, $REPEAT INTEGER, " +
                "$PRO_ONLY INTEGER, $DAYS_PER_WEEK INTEGER, $CUSTOM INTEGER, $PUBLIC INTEGER, $MINE INTEGER, " +
                "$CIRCUIT_TRAINING INTEGER, $CLUB_ID INTEGER, $WEEKS INTEGER, $WORKOUTS_PER_WEEK INTEGER, " +
                "$PRICE_VIRTUAGYM_EURO REAL, $COMM_REVIEW_STATUS TEXT, $PUBLICATION_STATUS_MESSAGE TEXT)"
        )
    }

    companion object {
        /**
         * Queries, joins and the activity table's plan references all use this name.
         */
        const val TABLE = "elralor"
        const val LOCAL_ID = "_id"
        const val REMOTE_ID = "remote_id"
        const val EDITED = "edited"
        const val DIRTY = "dirty"
        const val DELETED = "deleted"
        const val NAME = "name"
        const val MODIFIED = "modified"
        /**
         * The constant is called ORDER but names the plan_order column. getNewPlanDefinitionId
         * takes its maximum plus one for a new plan.
         */
        const val ORDER = "plan_order"
        const val THUMBNAIL = "thumbnail"
        const val DESCRIPTION = "description"
        const val DIFFICULTY = "difficulty"
        const val DURATION = "duration"
        const val GOAL_ID = "goal_id"
        const val GOAL_TECHNICAL_NAME = "goal_technical_name"
        const val GOAL_NAME = "goal_name"
        const val PRIVACY = "privacy"
        const val EQUIPMENT = "equipment"
        const val EQUIPMENT_KEYS = "equipment_keys"
        const val DAY_NAMES = "day_names"
        const val MISSING_ACTIVITY_DATA = "missing_activity_data"
        const val REPEAT = "repeat"
        const val PRO_ONLY = "pro_only"
        const val DAYS_PER_WEEK = "days_per_week"
        const val CUSTOM = "custom"
        const val PUBLIC = "public"
        const val MINE = "mine"
        const val CIRCUIT_TRAINING = "circuit_training"
        const val CLUB_ID = "club_id"
        const val WEEKS = "weeks"
        const val WORKOUTS_PER_WEEK = "workouts_per_week"
        const val PRICE_VIRTUAGYM_EURO = "price_virtuagym_euro"
        const val COMM_REVIEW_STATUS = "comm_review_status"
        const val PUBLICATION_STATUS_MESSAGE = "publication_status_message"
    }
}
