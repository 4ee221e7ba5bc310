/*
 * Gives the sync code the local food definitions that need uploading or deleting, and keeps the
 * plain food definition sync time under the "food_definition" key. Both queries are built with the
 * query builder, run as a select, and mapped row by row from the cursor by the injected mapper.
 * The timestamp methods ignore clubId, and getDeletedSyncables returns nothing.
 */
package velrato.android.common.domain.db.fooddefinition.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

class FoodDefinitionSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodDefinition>() {

    @Inject
    lateinit var mapper: FoodDefinitionMapper

    /**
     * Selects rows that were never given a remote id or are marked dirty, oldest edit first, so
     * the earliest changes are sent first.
     */
    override suspend fun findUnsynced(): List<FoodDefinition>? {
        val sql: SqlQueryBuilder.SqlQuery = SqlQueryBuilder()
            .from("food_definition")
            .where("id")
            .isNull()
            .or("dirty")
            .equalTo(1)
            .orderBy("timestamp_edit")
            .build()
        val cursor = SelectDatabaseOperation(sql).execute()
        return cursor.mapCursor(mapper)
    }

    /**
     * Always returns an empty list, whatever the database holds.
     */
    override suspend fun getDeletedSyncables(): List<FoodDefinition> {
        return listOf()
    }

    override fun updateSyncTimestamp(timestamp: Long, clubId: Long?) {
        VelratoAppBase.syncPrefs.setTimestamp(timestamp, "food_definition")
    }

    override fun getLastSyncTimestamp(clubId: Long?): Long {
        return VelratoAppBase.syncPrefs.getLastSyncTimestamp("food_definition")
    }

    /**
     * All four conditions must hold; a deleted row without a url_id, or of another type, is not
     * returned.
     */
    override suspend fun findDeleted(): List<FoodDefinition>? {
        val sql: SqlQueryBuilder.SqlQuery = SqlQueryBuilder()
            .from("food_definition")
            .where("dirty")
            .equalTo(1)
            .and("url_id")
            .isNotNull()
            .and("type")
            .equalTo(1)
            .and("deleted")
            .equalTo(1)
            .orderBy("timestamp_edit")
            .build()
        val cursor = SelectDatabaseOperation(sql).execute()
        return cursor.mapCursor(mapper)
    }

}
