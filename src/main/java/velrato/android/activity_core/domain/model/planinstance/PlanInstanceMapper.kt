/*
 * Maps plan_instance rows to PlanInstance and back, using the column names kept in the companion
 * object so both directions share one set of names.
 */
package velrato.android.activity_core.domain.model.planinstance

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Reads and writes plan_instance rows.
 */
class PlanInstanceMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<PlanInstance>, Mapper.ContentValuesMapper<PlanInstance> {

    /**
     * The arguments are positional in PlanInstance's order: local id, remote id, definition local
     * id, definition remote id, dirty, deleted.
     */
    override fun fromCursor(cursor: Cursor) = PlanInstance(
        CursorHelper.getLong(cursor, LOCAL_ID),
        CursorHelper.getNullableLong(cursor, REMOTE_ID),
        CursorHelper.getNullableLong(cursor, PLAN_DEFINITION_LOCAL_ID),
        CursorHelper.getNullableLong(cursor, PLAN_DEFINITION_REMOTE_ID),
        CursorHelper.getBoolean(cursor, DIRTY),
        CursorHelper.getBoolean(cursor, DELETED)
    )

    /** Without a local id the row is new and SQLite picks its _id. */
    override fun toContentValues(entity: PlanInstance) = ContentValues().apply {
        entity.localId?.let { put(LOCAL_ID, it) }
        put(REMOTE_ID, entity.remoteId)
        put(PLAN_DEFINITION_LOCAL_ID, entity.planDefinitionLocalId)
        put(PLAN_DEFINITION_REMOTE_ID, entity.planDefinitionRemoteId)
        // Flags are written as the integers 1 and 0 and read back with CursorHelper.getBoolean.
        put(DIRTY, if (entity.dirty) 1 else 0)
        put(DELETED, if (entity.deleted) 1 else 0)
    }

    companion object {
        /**
         * The local id lives in the _id column.
         */
        const val LOCAL_ID = "_id"
        const val REMOTE_ID = "plan_inst_id"
        const val PLAN_DEFINITION_LOCAL_ID = "local_plan_definition_id"
        const val PLAN_DEFINITION_REMOTE_ID = "remote_plan_definition_id"
        const val DIRTY = "dirty"
        const val DELETED = "deleted"
        const val TABLE = "plan_instance"
    }
}
