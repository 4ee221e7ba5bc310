package velrato.android.activity_core.domain.db.planinstance.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.extensions.putPositiveLong
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import javax.inject.Inject

class InsertPlanInstances(list: MutableList<PlanInstance>) : AsyncDatabaseListTransaction<PlanInstance>(list) {
    class LocalIdsResult(
        val localId: Long,
        val planDefinitionLocalId: Long?
    )

    @Inject
    lateinit var planInstanceMapper: PlanInstanceMapper

    /**
     * Injection runs at construction, so planInstanceMapper is set before executeItem can use it.
     */
    init {
        DaggerActivityCoreDatabaseOperationComponent.builder().applicationComponent(CommonInjector.applicationComponent).build().injectInsertPlanInstances(this)
    }

    /**
     * Returns the number of rows written, 1 or 0, so invalid or failed items count as 0 without
     * stopping the list.
     */
    override fun computeItem(planInstance: PlanInstance): Int {
        if (!planInstance.isValid()) {
            Logger.logValue(planInstance.remoteId.toString(), "Remote id")
            Logger.logValue(planInstance.planDefinitionRemoteId.toString(), "Plan remote id")
            Logger.logException(Exception("Invalid Plan Instance"))
            return 0
        }

        val values = planInstanceMapper.toContentValues(planInstance)
        val planInstanceRemoteId = planInstance.remoteId
        val planInstanceLocalId = planInstance.localId
        val db = database

        // Only items with a remote id but no local id are looked up; an item that already has a
        // local id keeps the "_id" from its own content values.
        if (planInstanceLocalId == null && planInstanceRemoteId != null) {
            // Look up the local ids of the plan instance with the matching remote id
            val projection = arrayOf("_id", "local_plan_definition_id")
            val query = SqlQueryBuilder().apply {
                select(*projection)
                from("plan_instance")
                where("plan_inst_id")
                equalTo(planInstanceRemoteId)
                limit(1)
            }.build()

            val localIds = db.rawQuery(query.sql, query.args).use { cursor ->
                if (!cursor.moveToFirst()) {
                    return@use null
                }

                val localId = CursorHelper.getLong(cursor, "_id")
                val planDefinitionLocalId = CursorHelper.getNullableLong(cursor, "local_plan_definition_id")
                LocalIdsResult(localId, planDefinitionLocalId)
            }

            // When no row matches, the values keep what the mapper produced and the call becomes a
            // plain insert.
            localIds?.let {
                // If this plan instance or plan definition already exists in the db we overwrite the local id for the db to know it's the same one and do an update rather than an insert
                values.putPositiveLong("_id", it.localId)
                values.putPositiveLong("local_plan_definition_id", it.planDefinitionLocalId)
            }
        }

        // CONFLICT_REPLACE deletes the clashing row and inserts a new one, so reusing the found
        // "_id" keeps the local id stable across syncs instead of adding a duplicate.
        val insertOrUpdateResult = db.insertWithOnConflict(
            "plan_instance",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )

        // The result is the row id of the inserted or replaced row, or -1 when it failed
        if (insertOrUpdateResult > 0) {
            planInstance.localId = insertOrUpdateResult
        }

        return if (insertOrUpdateResult > 0) 1 else 0
    }
}
