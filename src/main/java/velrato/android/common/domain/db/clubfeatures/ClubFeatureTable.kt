package velrato.android.common.domain.db.clubfeatures

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * One row for each feature option of a club: the option and whether it is enabled.
 */
class ClubFeatureTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // The key is the pair (club_id, feature_option), so each club holds one row per option. A
        // second insert of the same pair is refused.
        db.execSQL("CREATE TABLE $tableName ($clubIdColumn INTEGER, $clubColumn TEXT, $featureColumn INTEGER, PRIMARY KEY ($clubIdColumn, $clubColumn))")
    }

    companion object {
        const val tableName = "club_feature"
        const val clubIdColumn = "club_id"
        const val clubColumn = "feature_option"
        const val featureColumn = "enabled"
    }
}
