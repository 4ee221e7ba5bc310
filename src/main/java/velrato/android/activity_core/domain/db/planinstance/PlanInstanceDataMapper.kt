package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

/**
 * Writes the stored plan instances.
 */
class PlanInstanceDataMapper @Inject constructor() : DataMapper() {

    /** Stores instances over the stored ones of the same server id; gives the rows written. */
    suspend fun insert(planInstances: List<PlanInstance>): Int = InsertPlanInstances(planInstances.toMutableList()).execute()

    /** Keeps the id the server gave an instance, and marks it sent. */
    suspend fun setRemoteId(planInstance: PlanInstance, remoteId: Long): Int = UpdatePlanInstance(
        ContentValues().apply { put(PlanInstanceMapper.REMOTE_ID, remoteId); put(PlanInstanceMapper.DIRTY, 0) },
        AsyncDatabaseOperation.buildEntityIdSelection(PlanInstanceMapper.LOCAL_ID, planInstance.localId),
        AsyncDatabaseOperation.longArgs(planInstance.localId)
    ).execute()

    /** Removes the stored instance, and the activities planned in it. */
    suspend fun delete(planInstance: PlanInstance): Int = object : AsyncDatabaseTransaction() {
        override fun runTransaction(): Int {
            // The instance's activities are removed first, inside this transaction, so none are
            // left pointing at a removed instance.
            database.delete("activity", "plan_instance_id = ?", longArgs(planInstance.localId))
            // The count given covers only the instances removed, not their activities.
            return database.delete(PlanInstanceMapper.TABLE, buildEntityIdSelection(PlanInstanceMapper.LOCAL_ID, planInstance.localId), longArgs(planInstance.localId))
        }
    }.execute()

    /** Removes the stored instances of the given server ids. */
    suspend fun deleteByRemoteIds(remoteIds: List<Long>): Int = if (remoteIds.isEmpty()) 0 else object : AsyncDatabaseTransaction() {
        // One delete per server id, and the counts are summed. An id that isn't stored adds 0.
        override fun runTransaction(): Int = remoteIds.sumOf { remoteId ->
            database.delete(PlanInstanceMapper.TABLE, buildEntityIdSelection(PlanInstanceMapper.REMOTE_ID, remoteId), longArgs(remoteId))
        }
    }.execute()

    /**
     * Removes every stored instance but not their activities. Gives how many instances were
     * removed.
     */
    suspend fun deleteAll(): Int = object : AsyncDatabaseTransaction() {
        override fun runTransaction(): Int = database.delete(PlanInstanceMapper.TABLE, null, null)
    }.execute()
}
