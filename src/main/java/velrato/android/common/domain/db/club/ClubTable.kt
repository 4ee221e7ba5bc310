/*
 * Builds the club table's CREATE statement from the column list in the companion, and each name
 * there becomes one column. A name gets INTEGER when it is in the integer set and TEXT otherwise,
 * and id becomes the primary key. Other code names the columns through these constants.
 */
package velrato.android.common.domain.db.club

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The clubs the user belongs to, one row per club with its details; the opening periods and
 * services are kept as JSON lists. The features and the subscribed content have tables of their
 * own.
 */
class ClubTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // Only these names become INTEGER columns; every other name in columns becomes TEXT.
        val integers = setOf(
            idColumn, TRIAL_END_TIMESTAMP, OPENING_HOUR, CLOSING_HOUR, MAX_CAPACITY, SORT_ORDER, CURRENCY_CODE,
            IS_ACTIVE, IS_PUBLIC, COACH_MEMBERSHIP_MAX_CLIENTS, CREATED_TIMESTAMP
        )
        // Follows the order of columns, e.g. id, name, trial_end_timestamp gives "id INTEGER
        // PRIMARY KEY, name TEXT, trial_end_timestamp INTEGER".
        val definitions = columns.joinToString(", ") { column ->
            when (column) {
                // This branch comes before the integer check, so id, though it is in integers too,
                // becomes the primary key; in SQLite an INTEGER PRIMARY KEY column is the rowid
                // alias.
                idColumn -> "$column INTEGER PRIMARY KEY"
                in integers -> "$column INTEGER"
                else -> "$column TEXT"
            }
        }
        // There is no IF NOT EXISTS, so SQLite throws when the table is already there.
        db.execSQL("CREATE TABLE $tableName ($definitions)")
    }

    companion object {
        const val tableName = "club"
        const val idColumn = "id"
        const val NAME = "name"
        const val TRIAL_END_TIMESTAMP = "trial_end_timestamp"
        const val URL_ID = "url_id"
        const val PRIMARY_COLOR = "primary_color"
        const val ACCENT_COLOR = "accent_color"
        const val LOGO_URL = "logo_url"
        const val HEADER_IMAGE_URL = "header_image_url"
        const val PHONE_NUMBER = "phone_number"
        const val DOMAIN = "domain"
        const val TIME_ZONE = "time_zone"
        const val OPENING_HOUR = "opening_hour"
        const val CLOSING_HOUR = "closing_hour"
        const val MAX_CAPACITY = "max_capacity"
        const val DESCRIPTION = "description"
        const val ANDROID_APP_ID = "android_app_id"
        const val IOS_APP_ID = "ios_app_id"
        const val OPENING_PERIODS = "opening_periods"
        const val PRIVACY_POLICY_URL = "privacy_policy_url"
        const val COUNTRY_CODE = "country_code"
        const val STATE_NAME = "state_name"
        const val STREET_NAME = "street_name"
        const val POSTAL_CODE = "postal_code"
        const val CITY = "city"
        const val PROVINCE = "province"
        const val FAX = "fax"
        const val EMAIL_ADDRESS = "email_address"
        const val GPS_LOCATION = "gps_location"
        const val SORT_ORDER = "sort_order"
        const val FORMATTED_ADDRESS = "formatted_address"
        const val LANG = "lang"
        const val OWNER_EMAIL = "owner_email"
        const val CURRENCY_CODE = "currency_code"
        const val SERVICES = "services"
        const val SPORT_TYPE = "sport_type"
        const val IS_ACTIVE = "is_active"
        const val IS_PUBLIC = "is_public"
        const val COACH_MEMBERSHIP_TYPE = "coach_membership_type"
        const val COACH_MEMBERSHIP_MAX_CLIENTS = "coach_membership_max_clients"
        const val QR_CODE_PROVIDER = "qr_code_provider"
        const val CREATED_TIMESTAMP = "created_timestamp"

        /**
         * Sets which columns are created and in what order. A constant that is missing here gets
         * no column even when it is in integers, and a name added here but not to integers becomes
         * TEXT.
         */
        val columns = listOf(
            idColumn, NAME, TRIAL_END_TIMESTAMP, URL_ID, PRIMARY_COLOR, ACCENT_COLOR, LOGO_URL, HEADER_IMAGE_URL,
            PHONE_NUMBER, DOMAIN, TIME_ZONE, OPENING_HOUR, CLOSING_HOUR, MAX_CAPACITY, DESCRIPTION, ANDROID_APP_ID,
            IOS_APP_ID, OPENING_PERIODS, PRIVACY_POLICY_URL, COUNTRY_CODE, STATE_NAME, STREET_NAME, POSTAL_CODE, CITY,
            PROVINCE, FAX, EMAIL_ADDRESS, GPS_LOCATION, SORT_ORDER, FORMATTED_ADDRESS, LANG, OWNER_EMAIL,
            CURRENCY_CODE, SERVICES, SPORT_TYPE, IS_ACTIVE, IS_PUBLIC, COACH_MEMBERSHIP_TYPE,
            COACH_MEMBERSHIP_MAX_CLIENTS, QR_CODE_PROVIDER, CREATED_TIMESTAMP
        )
    }
}
