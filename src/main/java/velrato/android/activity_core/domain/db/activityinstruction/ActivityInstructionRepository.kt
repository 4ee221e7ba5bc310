/*
 * Builds SELECT queries on the activity instruction table, filtered by activity definition id, and
 * turns each cursor row into an ActivityInstruction through ActivityInstructionMapper. All three
 * lookups build the query the same way with SqlQueryBuilder and differ only in how they run it:
 * wrapped in an Rx Single, or run directly inside a suspend function.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import rx.Single
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import javax.inject.Inject

class ActivityInstructionRepository @Inject constructor() {
    fun findByActivityDefinition(activityDefinitionId: Long): Single<List<ActivityInstruction>> {
        val builder = SqlQueryBuilder()
        builder.from(ActivityInstructionTable.TABLE)
        builder.where(ActivityInstructionTable.ACTIVITY_DEFINITION_ID)
        builder.equalTo(activityDefinitionId)
        // The cursor from the Single becomes a list through MapCursorToEntitiesFunction, using the
        // same mapper as the suspend variants.
        return SelectDatabaseOperation(builder.build()).asSingle().map(MapCursorToEntitiesFunction(ActivityInstructionMapper))
    }

    suspend fun findByActivityDefinitionAsync(activityDefinitionId: Long): List<ActivityInstruction>{
        val builder = SqlQueryBuilder()
        builder.from(ActivityInstructionTable.TABLE)
        builder.where(ActivityInstructionTable.ACTIVITY_DEFINITION_ID)
        builder.equalTo(activityDefinitionId)
        val query = builder.build()
        val operation = SelectDatabaseOperation(query)
        // The query runs here, in the caller's coroutine.
        val cursor = operation.execute()

        return cursor.mapCursor(ActivityInstructionMapper)
    }

    suspend fun findByActivityDefinitionsAsync(activityDefinitionIds: List<Long>): List<ActivityInstruction>{
        val builder = SqlQueryBuilder()
        builder.from(ActivityInstructionTable.TABLE)
        builder.where(ActivityInstructionTable.ACTIVITY_DEFINITION_ID)
        // whereIdsIn replaces equalTo, so rows matching any of the given definition ids come back
        // in one query.
        builder.whereIdsIn(activityDefinitionIds)
        val query = builder.build()
        val operation = SelectDatabaseOperation(query)
        val cursor = operation.execute()

        return cursor.mapCursor(ActivityInstructionMapper)
    }
}
