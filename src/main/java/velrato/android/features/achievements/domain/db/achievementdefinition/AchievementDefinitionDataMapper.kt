/*
 * Writes and clears the achievement_definition table through one-off transactions, each returning
 * a row count.
 */
package velrato.android.features.achievements.domain.db.achievementdefinition

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import javax.inject.Inject

/**
 * Stores the achievement definitions in the achievement_definition table.
 */
class AchievementDefinitionDataMapper @Inject constructor() : DataMapper() {

    /** Puts the given definitions in place of the stored ones; gives the rows written. */
    suspend fun replaceAll(definitions: List<AchievementDefinition>): Int = object : AsyncDatabaseTransaction() {
        override fun runTransaction(): Int {
            // A delete with no where clause removes every row first, so afterwards only the given
            // definitions remain.
            database.delete(TABLE, null, null)
            // A plain instance is enough here, because toContentValues uses no injected fields.
            val mapper = AchievementDefinitionMapper()
            // insert gives -1 for a row it could not write, so 3 definitions with one failed
            // insert return 2.
            return definitions.count { database.insert(TABLE, null, mapper.toContentValues(it)) != -1L }
        }
    }.execute()

    /**
     * Returns the number of rows deleted.
     */
    suspend fun deleteAll(): Int = object : AsyncDatabaseTransaction() {
        override fun runTransaction(): Int = database.delete(TABLE, null, null)
    }.execute()

    companion object {
        const val TABLE = "achievement_definition"
    }
}
