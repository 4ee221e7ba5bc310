package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Inserts the activities in one transaction, each getting its new local id; gives how many were
 * stored.
 */
class InsertActivities(activities: List<Activity>) : AsyncDatabaseListTransaction<Activity>(activities) {

    /**
     * This is a public field, so the mapper can be replaced before the transaction runs.
     */
    @JvmField
    var activityMapper = ActivityMapper()

    override fun computeItem(item: Activity): Int {
        val localId = database.insert(ActivityTable.TABLE, null, activityMapper.toContentValues(item))
        // Android's insert gives -1 on failure, and in that case the item keeps its old local id.
        if (localId > 0) item.localId = localId
        return if (localId > 0) 1 else 0
    }
}
