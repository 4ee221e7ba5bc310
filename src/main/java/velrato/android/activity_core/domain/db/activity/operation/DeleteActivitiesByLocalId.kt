/*
 * A list transaction that deletes activities by their local _id, issuing one delete for each item.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

/**
 * Deletes the activities' rows in one transaction; gives how many were deleted.
 */
class DeleteActivitiesByLocalId(activities: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activities) {

    /**
     * Matches only the local id, not the remote id or the deleted flag. An activity whose row is
     * already gone adds 0 to the total.
     */
    override fun computeItem(item: Activity): Int =
        database.delete(ActivityTable.TABLE, "_id = ?", AsyncDatabaseOperation.longArgs(item.localId))
}
