/*
 * Opens the SQLite file named by DATABASE_NAME at DATABASE_VERSION through DatabaseHelper and
 * supplies that helper with its table list. Tables come in two forms: DatabaseTable classes from
 * other modules, and SqlTable wrappers around raw CREATE statements. Both sit in one list, each
 * paired with a version number. getTables hands back the whole list. getTablesForVersion creates
 * and returns only the entries whose number matches the version asked for.
 */
package velrato.android.virtuagym.domain.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.domain.db.DatabaseHelper
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper

/**
 * The app's database: every table the code reads or writes. Each table is listed with the
 * database version that introduced it, so an upgrade creates the tables that are new since the
 * stored version.
 */
class FitnessDatabase(context: Context) : DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * The closing map pairs every entry with version 1, so the two helper methods see each table
     * at version 1. A table meant for a later version needs its own pair with that number rather
     * than going through this list-wide map. Otherwise getTablesForVersion(db, 2) finds nothing
     * and creates nothing.
     */
    private val tablesByVersion: List<Pair<Int, DatabaseTable>> = listOf(
        BodyMetricTable(), ActivityTable(), ActivityDefinitionTable(), ActivityInstructionTable(), PlanDefinitionTable(),
        BannerTable(), CheckInBarcodeTable(), ClubTable(), ClubFeatureTable(), ClubMemberTable(),
        ClubSubscribedContentTable(), CustomHomeScreenSettingsTable(), FoodPlanTable(), NavigationItemTable(),
        ClubEventTable(),
        SqlTable("CREATE TABLE plan_instance (_id INTEGER PRIMARY KEY AUTOINCREMENT, plan_inst_id INTEGER UNIQUE, local_plan_definition_id INTEGER, remote_plan_definition_id INTEGER, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)"),
        SqlTable("CREATE TABLE club_goal (club_id INTEGER, goal_id INTEGER, technical_value TEXT, enabled INTEGER, name TEXT, ord INTEGER)"),
        SqlTable(
            "CREATE TABLE fitgroup (group_id INTEGER PRIMARY KEY, name TEXT, descr TEXT, language TEXT, joinable INTEGER, " +
                "allowed_to_comment INTEGER, allowed_to_post INTEGER, nr_members INTEGER, joined INTEGER, pending_invitation INTEGER, " +
                "club_id INTEGER, avatar TEXT, header_image TEXT, hide_member_list INTEGER, pinned_message_ids TEXT)"
        ),
        SqlTable(
            "CREATE TABLE notification (push_notification_guid TEXT PRIMARY KEY, notification_text TEXT, notification_image TEXT, " +
                "deeplink TEXT, viewed INTEGER, clicked INTEGER, dirty INTEGER, timestamp INTEGER, deleted INTEGER)"
        ),
        SqlTable("CREATE TABLE recent_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, query TEXT, club_id INTEGER, timestamp INTEGER)"),
        SqlTable("CREATE TABLE body_metric_definition (id INTEGER PRIMARY KEY, metric_key TEXT, unit TEXT, visible INTEGER, pro INTEGER)"),
        SqlTable(
            "CREATE TABLE food_definition (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, brand TEXT, description TEXT, " +
                "searchfield TEXT, image TEXT, kcal REAL, nutrition_values TEXT, is_verified INTEGER, allowed_to_add_or_edit INTEGER, " +
                "dirty INTEGER DEFAULT 0, type INTEGER, timestamp_edit INTEGER, image_bitmap BLOB, user_id_owner INTEGER, club_ID INTEGER, " +
                "deleted INTEGER DEFAULT 0, url_id TEXT, group_code TEXT, db_id INTEGER, meal_products TEXT)",
            "CREATE INDEX food_definition_id_idx ON food_definition (id)"
        ),
        SqlTable(
            "CREATE TABLE food_portion (_id INTEGER PRIMARY KEY AUTOINCREMENT, portion_id INTEGER, portion_name TEXT, portion_weight REAL, " +
                "portion_amount REAL, portion_unit TEXT, portion_default INTEGER, local_food_id INTEGER, timestamp_edit INTEGER, dirty INTEGER DEFAULT 0)"
        ),
        SqlTable("CREATE TABLE food_barcode (_id INTEGER PRIMARY KEY AUTOINCREMENT, barcode TEXT, local_food_id INTEGER, dirty INTEGER DEFAULT 0)"),
        SqlTable(
            "CREATE TABLE medical_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, local_member_id INTEGER, member_id INTEGER, " +
                "club_id INTEGER, type TEXT, value TEXT, user_id INTEGER, deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0, " +
                "timestamp_edit INTEGER, timestamp_created INTEGER)"
        ),
        SqlTable(
            "CREATE TABLE member_note (_id INTEGER PRIMARY KEY AUTOINCREMENT, local_member_id INTEGER, member_id INTEGER, " +
                "note_id INTEGER, note_type TEXT, text TEXT, timestamp INTEGER, author_user_id INTEGER, author_name TEXT, author_avatar TEXT, " +
                "dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)"
        ),
        SqlTable(
            "CREATE TABLE coach_client (_id INTEGER PRIMARY KEY AUTOINCREMENT, member_id INTEGER, user_id INTEGER, club_id INTEGER, " +
                "firstname TEXT, lastname TEXT, email TEXT, phone TEXT, mobile TEXT, avatar TEXT, gender TEXT, birthday INTEGER, " +
                "is_pro INTEGER, invite_timestamp INTEGER, activation_timestamp INTEGER, activated INTEGER, has_activated_plan INTEGER, " +
                "has_club_events INTEGER, has_food_plan_access INTEGER, last_app INTEGER)"
        ),
        SqlTable("CREATE TABLE member_permission (club_id INTEGER, member_id INTEGER, technical_name TEXT)"),
        SqlTable(
            "CREATE TABLE habit (_id INTEGER PRIMARY KEY AUTOINCREMENT, remote_id TEXT, user_id INTEGER, type TEXT, enabled INTEGER, " +
                "daily_goal REAL, preferred_days TEXT, last_day_completed INTEGER, last_week_completed INTEGER, created INTEGER, " +
                "timestamp_end INTEGER, modified INTEGER, dirty INTEGER DEFAULT 0)"
        ),
        SqlTable("CREATE TABLE achievement_definition (_id INTEGER PRIMARY KEY, name TEXT, description TEXT, image TEXT)"),
        SqlTable("CREATE TABLE achievement_instance (_id INTEGER PRIMARY KEY, achievement_id INTEGER, user_id INTEGER, timestamp INTEGER, seen INTEGER)"),
        SqlTable(TrainingSessionRepository.CREATE_TABLE),
        SqlTable(SocialUpdateDataMapper.CREATE_TABLE),
        SqlTable(VideoOnDemandDataMapper.CREATE_TABLE),
        SqlTable("CREATE TABLE habit_streak_update (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, day_index INTEGER, data_event_type TEXT)"),
    ).map { 1 to it }

    /**
     * Returns a new ArrayList each call, in list order, so a caller changing it does not touch
     * tablesByVersion.
     */
    override fun getTables(): ArrayList<DatabaseTable> = ArrayList(tablesByVersion.map { it.second })

    /**
     * Creates the tables that the given database version introduced and returns them.
     */
    override fun getTablesForVersion(db: SQLiteDatabase, version: Int): ArrayList<DatabaseTable> {
        // Exact match only. With every pair at version 1, asking for version 1 returns all tables,
        // and any other number returns an empty list.
        val tables = ArrayList(tablesByVersion.filter { it.first == version }.map { it.second })
        // Tables are created in list order. A plain CREATE TABLE fails in SQLite when the table
        // already exists, so this must run at most once per version on a given database.
        tables.forEach { it.createTable(db) }
        // The returned tables are the ones just created.
        return tables
    }

    /** A table given by its SQL statements alone. */
    private class SqlTable(vararg val statements: String) : DatabaseTable {
        /**
         * Statements run in the order given. For food_definition, the CREATE INDEX comes after the
         * CREATE TABLE, and it needs the table to exist first.
         */
        override fun createTable(db: SQLiteDatabase) = statements.forEach { db.execSQL(it) }
    }

    /**
     * Both constants are passed to DatabaseHelper in the constructor above.
     */
    companion object {
        /**
         * The file name of the SQLite database on the device.
         */
        const val DATABASE_NAME = "fitness.db"
        /**
         * Every table pair uses this same number.
         */
        const val DATABASE_VERSION = 1
    }
}
