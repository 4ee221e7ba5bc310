package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

/**
 * Stores activity definitions with their instructions.
 */
class ActivityDefinitionDataMapper @Inject constructor() : DataMapper() {

    /** Writes each definition over the stored one of the same id; gives the rows written. */
    suspend fun save(definitions: List<ActivityDefinition>): Int =
        InsertActivityDefinitionsListTransaction(definitions).apply { activityDefinitionMapper = ActivityDefinitionMapper() }.execute()

    /** Deletes every stored row of the activity definitions and their instructions; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("activity_definition", "activity_instruction")

    /** Deletes the definitions of clubs (those with a club id) with their instructions; gives the number deleted. */
    suspend fun deleteClubDefinitions(): Int = object : AsyncDatabaseTransaction() {
        // Instructions go first, because their subquery finds the club definitions through the
        // definition table; after the definitions are deleted it would match nothing.
        override fun runTransaction(): Int {
            // Instructions link by the definition's server id, the id column, not by _id.
            database.delete("activity_instruction", "activity_definition_id IN (SELECT id FROM activity_definition WHERE club_id > 0)", null)
            // Only the definitions deleted are counted; a club id of NULL or 0 is kept.
            return database.delete("activity_definition", "club_id > 0", null)
        }
    }.execute()
}
