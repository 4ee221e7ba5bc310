/*
 * Writes and clears the achievement_instance table through one-off transactions, each returning a
 * row count.
 */
package velrato.android.features.achievements.domain.db.achievementinstance

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import javax.inject.Inject

/**
 * Stores the user's earned achievements in the achievement_instance table.
 */
class AchievementInstanceDataMapper @Inject constructor() : DataMapper() {

    /** Puts the given achievements in place of the stored ones; gives the rows written. */
    suspend fun replaceAll(instances: List<AchievementInstance>): Int = object : AsyncDatabaseTransaction() {
        override fun runTransaction(): Int {
            // A delete with no where clause removes every row first, so afterwards only the given
            // achievements remain.
            database.delete(TABLE, null, null)
            // A plain instance is enough here, because toContentValues uses no injected fields.
            val mapper = AchievementInstanceMapper()
            // insert gives -1 for a row it could not write, so such rows are left out of the
            // count.
            return instances.count { database.insert(TABLE, null, mapper.toContentValues(it)) != -1L }
        }
    }.execute()

    /**
     * Returns the number of rows deleted.
     */
    suspend fun deleteAll(): Int = object : AsyncDatabaseTransaction() {
        override fun runTransaction(): Int = database.delete(TABLE, null, null)
    }.execute()

    companion object {
        const val TABLE = "achievement_instance"
    }
}
