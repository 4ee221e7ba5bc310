package velrato.android.activity_core.domain.db.activity

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Logged and planned activities. Rows with a plan definition and no plan instance are the
 * definition's template activities.
 */
class ActivityTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, $REMOTE_ID INTEGER, " +
                "$ACTIVITY_DEFINITION_ID INTEGER, $COL_GUID TEXT, $PLAN_DEFINITION_LOCAL_ID INTEGER, " +
                "$PLAN_DEFINITION_REMOTE_ID INTEGER, $PLAN_DEFINITION_DAY INTEGER, $PLAN_INSTANCE_ID INTEGER, " +
                "$ORDER INTEGER, $startTime INTEGER, $DURATION INTEGER, $KCAL INTEGER, $SPEED REAL, " +
                "$COL_ACTIVE_SET INTEGER, $COL_FINISHED INTEGER, $COL_CLIENT TEXT, $COL_WEIGHT_KG REAL, " +
                "$COL_WEIGHT_LBS REAL, $MODIFIED INTEGER, $DIRTY INTEGER DEFAULT 0, $DELETED INTEGER DEFAULT 0)"
        )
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
        const val ORDER = "activity_order"
        const val startTime = "start_time"
        const val DURATION = "duration"
        const val KCAL = "kcal"
        const val SPEED = "speed"
        const val COL_ACTIVE_SET = "active_set"
        const val COL_FINISHED = "finished"
        const val COL_CLIENT = "client_id"
        const val COL_WEIGHT_KG = "weight_kg"
        const val COL_WEIGHT_LBS = "weight_lbs"
        const val MODIFIED = "modified"
        const val DIRTY = "dirty"
        const val DELETED = "deleted"
    }
}
