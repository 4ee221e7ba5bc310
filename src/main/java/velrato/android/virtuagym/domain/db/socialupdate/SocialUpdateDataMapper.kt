package velrato.android.virtuagym.domain.db.socialupdate

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * The social updates (community posts) kept on the device, in the social_update table.
 */
class SocialUpdateDataMapper @Inject constructor() : DataMapper() {

    /** Deletes every stored social update. */
    suspend fun deleteAll(): Int = deleteAllRows(TABLE)

    companion object {
        const val TABLE = "social_update"
        // FitnessDatabase creates the table from this statement. id is the primary key, so each
        // stored update has its own id.
        const val CREATE_TABLE = "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY, user_id INTEGER, text TEXT, timestamp INTEGER)"
    }
}
