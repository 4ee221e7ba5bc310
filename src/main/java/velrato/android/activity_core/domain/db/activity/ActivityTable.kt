/*
 * Defines the SQLite schema of the activity table and the column names that the repository, data
 * mapper and operations put into their SQL. Each row has an autoincrement local _id as well as the
 * server's remote_id. remote_id has no UNIQUE constraint, so ActivityDataMapper.insert deletes by
 * remote id before inserting. The repository's select helper and its local-id lookup add deleted =
 * 0. Sync preparation picks rows with dirty = 1.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Logged and planned activities. Rows with a plan definition and no plan instance are the
 * definition's template activities.
 */
class ActivityTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // DIRTY, DELETED and LINKED_TO_NEXT default to 0. An insert that leaves them out gives a
        // row that is not flagged dirty and that deleted = 0 reads still return.
        db.execSQL(
            "CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, $REMOTE_ID INTEGER, " +
                "$ACTIVITY_DEFINITION_ID INTEGER, $COL_GUID TEXT, $PLAN_DEFINITION_LOCAL_ID INTEGER, " +
                "$PLAN_DEFINITION_REMOTE_ID INTEGER, $PLAN_DEFINITION_DAY INTEGER, $PLAN_INSTANCE_ID INTEGER, " +
                "$ORDER INTEGER, $startTime INTEGER, $DURATION INTEGER, $KCAL INTEGER, $SPEED REAL, " +
                "$COL_ACTIVE_SET INTEGER, $COL_FINISHED INTEGER, $COL_CLIENT TEXT, $COL_WEIGHT_KG REAL, " +
                "$COL_WEIGHT_LBS REAL, $MODIFIED INTEGER, $DIRTY INTEGER DEFAULT 0, $DELETED INTEGER DEFAULT 0, " +
                "$USER_ID INTEGER, $REST_PERIOD INTEGER, $STEPS INTEGER, $SPEED_UNIT TEXT, $DISTANCE REAL, " +
                "$DISTANCE_UNIT TEXT, $PLAN_INSTANCE_REMOTE_ID INTEGER, $SETS TEXT, $SET_TYPE TEXT, " +
                "$WORKOUT_NOTE TEXT, $PERSONAL_NOTE TEXT, $EXTERNAL_ACTIVITY_ID TEXT, $EXTERNAL_ORIGIN TEXT, " +
                "$LINKED_TO_NEXT INTEGER DEFAULT 0, $EVENT_ID TEXT, $ORIGINAL_ACTIVITY_INSTANCE_ID INTEGER, " +
                "$RPE INTEGER, $DEVICE_ID INTEGER, $TRAINING_SESSION_ID TEXT, $CLUB_ID INTEGER)"
        )
        // Supports the template lookup in getActivitiesAsync, which filters by
        // plan_definition_local_id with plan_instance_id IS NULL and sorts by day, then order.
        db.execSQL("CREATE INDEX activity_plan_definition_idx ON $TABLE ($PLAN_DEFINITION_LOCAL_ID)")
    }

    companion object {
        const val TABLE = "activity"
        const val REMOTE_ID = "remote_id"
        const val ACTIVITY_DEFINITION_ID = "activity_definition_id"
        const val COL_GUID = "guid"
        const val PLAN_DEFINITION_LOCAL_ID = "plan_definition_local_id"
        const val PLAN_DEFINITION_REMOTE_ID = "plan_definition_remote_id"
        const val PLAN_DEFINITION_DAY = "plan_definition_day"
        const val PLAN_INSTANCE_ID = "plan_instance_id"
        /**
         * The column is named activity_order rather than order because ORDER is an SQL keyword and
         * would need quoting in the generated SQL.
         */
        const val ORDER = "activity_order"
        /**
         * Holds the planned start as epoch milliseconds. findPlannedBetween compares it with
         * Timestamp.getMillis() values, inclusive at both ends.
         */
        const val startTime = "start_time"
        const val DURATION = "duration"
        const val KCAL = "kcal"
        const val SPEED = "speed"
        const val COL_ACTIVE_SET = "active_set"
        const val COL_FINISHED = "finished"
        /**
         * prepareActivitiesForSync fills this with a random UUID string, only for dirty rows where
         * it is still NULL.
         */
        const val COL_CLIENT = "client_id"
        const val COL_WEIGHT_KG = "weight_kg"
        const val COL_WEIGHT_LBS = "weight_lbs"
        const val MODIFIED = "modified"
        const val DIRTY = "dirty"
        /**
         * This is a soft-delete flag. Rows with a value other than 0 stay in the table but are
         * skipped by the repository's filtered reads.
         */
        const val DELETED = "deleted"
        const val USER_ID = "user_id"
        const val REST_PERIOD = "rest_period"
        const val STEPS = "steps"
        const val SPEED_UNIT = "speed_unit"
        const val DISTANCE = "distance"
        const val DISTANCE_UNIT = "distance_unit"
        const val PLAN_INSTANCE_REMOTE_ID = "plan_instance_remote_id"
        const val SETS = "sets"
        const val SET_TYPE = "set_type"
        const val WORKOUT_NOTE = "workout_note"
        const val PERSONAL_NOTE = "personal_note"
        const val EXTERNAL_ACTIVITY_ID = "external_activity_id"
        const val EXTERNAL_ORIGIN = "external_origin"
        const val LINKED_TO_NEXT = "linked_to_next"
        const val EVENT_ID = "event_id"
        const val ORIGINAL_ACTIVITY_INSTANCE_ID = "original_activity_instance_id"
        const val RPE = "rpe"
        const val DEVICE_ID = "device_id"
        const val TRAINING_SESSION_ID = "training_session_id"
        const val CLUB_ID = "club_id"
    }
}
