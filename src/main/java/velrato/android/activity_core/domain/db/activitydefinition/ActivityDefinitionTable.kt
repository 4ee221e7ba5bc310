/*
 * Builds the activity_definition schema from two name lists, so a column is added by putting its
 * constant into the integer or text list. Activity rows point at a definition through its server
 * id. Instruction rows do the same through activity_definition_id. The repository finds
 * definitions by that id or by the local _id.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * Exercise definitions, keyed by their server id; lists are stored as comma-separated text.
 */
class ActivityDefinitionTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // Flags such as gps_trackable are INTEGER columns. findGpsTrackable, for example, matches
        // gps_trackable = 1.
        val integers = listOf(ADDABLE, TYPE, CONTENT_TYPE, DIFFICULTY, DURATION, DURATION_BASED, DAY_ORDER, GPS_TRACKABLE,
            CLUB_ID, PRO, USES_WEIGHTS, READ_ONLY, SCHEDULE_CLASS, HAS_DISTANCE, AVAILABLE_ON_KIOSK, KIOSK_ROTATION,
            YOGA_EXERCISE, STANDING_ANIMATION, REPS, REST_AFTER_EXERCISE, TIME_BASED, CATEGORY, DELETED)
        val texts = listOf(NAME, SEARCH_NAME, DESCRIPTION, URL_ID, SEARCHFIELD, EQUIPMENT, EQUIPMENT_KEYS,
            PRIMARY_MUSCLE_GROUPS, PRIMARY_MUSCLE_GROUPS_KEYS, SECONDARY_MUSCLE_GROUPS, SECONDARY_MUSCLE_GROUPS_KEYS,
            VIDEO, VIDEO_FEMALE, IMG, IMG_FEMALE, THUMB, THUMB_FEMALE, REST_SETS, YOUTUBE_ID, YOUTUBE_ID_FEMALE,
            TIME_REPS, EXTERNAL_CONTENT_ID)
        // The columns run all integers first, then all texts, then met and avatar_scale as REAL.
        // That is 23 + 22 + 2 = 47 columns besides _id and id.
        val columns = integers.map { "$it INTEGER" } + texts.map { "$it TEXT" } + listOf("$MET REAL", "$AVATAR_SCALE REAL")
        // UNIQUE on id rejects a second plain insert with the same server id. DELETED has no
        // default here, unlike in the activity table. As a result, findGpsTrackable's deleted = 0
        // also skips rows where deleted is NULL.
        db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, $ID INTEGER UNIQUE, ${columns.joinToString(", ")})")
    }

    companion object {
        const val TABLE = "activity_definition"
        /**
         * The server id. ActivityRepository.getActivityTypes matches activities' definition remote
         * ids against it, and deleteClubDefinitions matches instruction rows'
         * activity_definition_id against it.
         */
        const val ID = "id"
        const val NAME = "name"
        const val SEARCH_NAME = "search_name"
        const val DESCRIPTION = "description"
        const val URL_ID = "url_id"
        const val ADDABLE = "addable"
        const val SEARCHFIELD = "searchfield"
        /**
         * ActivityRepository.getActivityTypes reads this as an int and turns it into a Type with
         * Type.fromId.
         */
        const val TYPE = "type"
        const val CONTENT_TYPE = "content_type"
        const val DIFFICULTY = "difficulty"
        const val EQUIPMENT = "equipment"
        const val EQUIPMENT_KEYS = "equipment_keys"
        const val PRIMARY_MUSCLE_GROUPS = "primary_muscle_groups"
        const val PRIMARY_MUSCLE_GROUPS_KEYS = "primary_muscle_groups_keys"
        const val SECONDARY_MUSCLE_GROUPS = "secondary_muscle_groups"
        const val SECONDARY_MUSCLE_GROUPS_KEYS = "secondary_muscle_groups_keys"
        const val DURATION = "duration"
        const val DURATION_BASED = "duration_based"
        const val VIDEO = "video"
        const val VIDEO_FEMALE = "video_female"
        const val IMG = "img"
        const val IMG_FEMALE = "img_female"
        const val THUMB = "thumb"
        const val THUMB_FEMALE = "thumb_female"
        const val DAY_ORDER = "day_order"
        const val GPS_TRACKABLE = "gps_trackable"
        const val MET = "met"
        /**
         * deleteClubDefinitions treats club_id > 0 as a club definition. A NULL or 0 value keeps
         * the row.
         */
        const val CLUB_ID = "club_id"
        const val PRO = "pro"
        const val USES_WEIGHTS = "uses_weights"
        const val READ_ONLY = "read_only"
        const val SCHEDULE_CLASS = "schedule_class"
        const val HAS_DISTANCE = "has_distance"
        const val AVAILABLE_ON_KIOSK = "available_on_kiosk"
        const val KIOSK_ROTATION = "kiosk_rotation"
        const val AVATAR_SCALE = "avatar_scale"
        const val YOGA_EXERCISE = "yoga_exercise"
        const val STANDING_ANIMATION = "standing_animation"
        const val REPS = "reps"
        const val REST_SETS = "rest_sets"
        const val REST_AFTER_EXERCISE = "rest_after_exercise"
        const val YOUTUBE_ID = "youtube_id"
        const val YOUTUBE_ID_FEMALE = "youtube_id_female"
        const val TIME_BASED = "time_based"
        const val TIME_REPS = "time_reps"
        const val EXTERNAL_CONTENT_ID = "external_content_id"
        const val CATEGORY = "category"
        const val DELETED = "deleted"
    }
}
